/*
 * One static table, shared by the whole process, maps each plug-in's getName() to the plug-in and
 * keeps registration order.
 */
package b.l.v.a;

import java.util.LinkedHashMap;
import java.util.Map;

/** The page plug-ins of the open H5 page, by action name. */
public final class H5PluginRegistry {
    public static final Map<String, PluginListener> plugins = new LinkedHashMap<>();

    private H5PluginRegistry() {
    }

    public static void register(PluginListener... listeners) {
        for (PluginListener listener : listeners) {
            // A second plug-in with the same name replaces the first but keeps its place in the
            // order.
            plugins.put(listener.getName(), listener);
        }
    }

    public static PluginListener get(String name) {
        // Returns null for a name that was never registered or has been cleared.
        return plugins.get(name);
    }

    public static void clear() {
        plugins.clear();
    }
}
