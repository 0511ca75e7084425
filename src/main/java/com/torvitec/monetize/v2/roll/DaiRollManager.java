/*
 * Keeps a JSON config and the data parsed from it for one key, parsing only when a parser is
 * registered for that key.
 */
package com.torvitec.monetize.v2.roll;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvitec.revamp.config.ConfigHolder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DaiRollManager implements ConfigHolder {

    private JSONObject config;
    private final String key;

    /**
     * Evaluates to videodairoll, and setConfig matches keys against it exactly.
     */
    public final static String DAI_ROLL_KEY = "videoDaiRoll".toLowerCase(
            Locale.ENGLISH);

    // Data processed using the json
    private Map<String, Object> dataMap = new HashMap<>();
    /**
     * This is the only registered parser, so any other key leaves dataMap empty after setConfig.
     */
    private Map<String, RollConfigParser> processors = new HashMap<String, RollConfigParser>() {{
        put(DAI_ROLL_KEY, DaiRollParserFactory.getInstance().create());
    }};

    public DaiRollManager(String key) {
        this.key = key;
    }

    public static DaiRollManager create(String key) {
        return new DaiRollManager(key);
    }

    @NonNull
    @Override
    public String getDebugInfo() {
        // An empty dataMap is flagged as ERROR, which covers both a null config and an unknown
        // key.
        return (dataMap.isEmpty() ? "ERROR: " : "INFO: ") + "data: " + dataMap.toString();
    }

    public void clearData() {
        dataMap.clear();
    }

    @Nullable
    @Override
    public JSONObject getConfig() {
        return config;
    }

    /**
     * Old data is cleared before parsing, so a null config or a key without a parser leaves no
     * stale result; otherwise the parsed value is stored under the key.
     */
    public void setConfig(JSONObject config) {
        this.config = config;
        clearData();
        if (config == null) return;
        if (this.key == null || processors.get(key) == null) return;
        Object t = processors.get(this.key).parse(config);

        dataMap.put(this.key, t);
    }
}
