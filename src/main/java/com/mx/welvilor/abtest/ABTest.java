/*
 * Tracks which group of each known A/B test this install is in. When ConfigManager reports loaded
 * config, saveAssignments matches each configured test's strategy name to a known group. It stores
 * those choices in the "abtest" preferences and in cachedTests. updateABTestStrategys then
 * rebuilds testGroups as numbered "testId_group" labels.
 */
package com.mx.welvilor.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.mx.welvilor.App;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.module.ConfigBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ABTest implements ConfigManager.ConfigListener {
    public final HashMap<String, ABTestStrategy> cachedTests = new HashMap();
    public static volatile ABTest instance;
    public final HashMap<String, ABTestStrategy[]> strategiesByTestId = new HashMap<String, ABTestStrategy[]>();
    public final HashMap<String, ABTestStrategy> fallbackTests = new HashMap<String, ABTestStrategy>();
    /**
     * Set once testGroups has been built; after that, unforced updateABTestStrategys calls return
     * early.
     */
    public volatile boolean initialized = false;
    /**
     * Replaced as a whole rather than mutated, and volatile so that readers on other threads see
     * the newest map.
     */
    public volatile HashMap<String, String> testGroups;
    public ABTest() {
        // Registers every group of the LanguagePopup test under that test's id.
        strategiesByTestId.put(LanguagePopup.id(), LanguagePopup.values());
    }

    /** The group this install is in for the test, or null while none is assigned. */
    public ABTestStrategy getStrategy(String testId) {
        return getTest(testId);
    }

    public static ABTest getInstance() {
        // Double-checked locking on the class; the volatile field makes the second check see a
        // fully built object, and only the thread that creates the instance adds the listener.
        if (instance == null) {
            synchronized(ABTest.class) {
                if (instance == null) {
                    instance = new ABTest();
                    ConfigManager.addListener(instance);
                }
            }
        }

        return instance;
    }

    @Override
    public void onConfigLoaded() {
        Context context = App.applicationContext;
        SharedPreferences preference = context.getSharedPreferences("abtest", 0);
        // Assignments are saved first, so the test groups rebuilt next read the fresh cache.
        this.saveAssignments(preference);
        this.updateABTestStrategys(true);
    }

    /**
     * Looks in cachedTests first; on a miss it copies whatever fallbackTests holds for the id,
     * possibly null, into the cache.
     */
    public ABTestStrategy getTest(String testId) {
        synchronized(this.cachedTests) {
            ABTestStrategy test = this.cachedTests.get(testId);
            if (test == null) {
                test = this.fallbackTests.get(testId);
                this.cachedTests.put(testId, test);
            }

            return test;
        }
    }


    public final void updateABTestStrategys(boolean force) {
        if (!force && this.initialized) {
            return;
        }

        HashMap lock = this.strategiesByTestId;
        synchronized(lock) {
            if (!force && this.initialized) {
                return;
            }

            // Numbering counts only tests that have a group, in key order: if test t1 has no group
            // and t2 is in group B, the map holds "abtest1" mapped to "t2_B".
            HashMap groups = new LinkedHashMap(6);
            Set testIds = this.strategiesByTestId.keySet();
            Iterator iterator = testIds.iterator();

            while(iterator.hasNext()) {
                String testId = (String)iterator.next();
                ABTestStrategy test = this.getTest(testId);
                if (test != null) {
                    String groupName = test.strategyName();
                    int index = groups.size() + 1;
                    StringBuilder builder = new StringBuilder(testId);
                    builder.append("_");
                    builder.append(groupName);
                    groups.put("abtest" + index, builder.toString());
                }
            }

            // An empty result leaves the previous testGroups in place, yet initialized is still
            // set.
            if (!groups.isEmpty()) {
                this.testGroups = groups;
            }

            this.initialized = true;
        }

    }

    /**
     * Linear search of the test's known groups by name, where TextUtils.equals treats two nulls as
     * equal; returns null for an unknown test id or group.
     */
    public final ABTestStrategy findTestByGroup(String testId, String groupName) {
        ABTestStrategy[] candidates = this.strategiesByTestId.get(testId);
        if (candidates != null && candidates.length > 0) {
            ABTestStrategy[] all;
            int count = (all = candidates).length;

            for(int index = 0; index < count; ++index) {
                ABTestStrategy candidate = all[index];
                if (TextUtils.equals(candidate.strategyName(), groupName)) {
                    return candidate;
                }
            }
        }

        return null;
    }

    public final void saveAssignments(SharedPreferences preference) {
        ConfigManager.ensureLoaded();
        ConfigBean.SingleTest[] tests = ConfigManager.config != null ? ConfigManager.config.getAbGroup():null;
        // Config without any A/B tests leaves the stored preferences untouched.
        if (tests != null && tests.length != 0) {
            try {
                int seed = preference.getInt("abTestSeed", -1);
                SharedPreferences.Editor editor = preference.edit();
                // The whole file is wiped on each save, so tests no longer in config lose their
                // stored group; only the seed is kept, and only when present, where -1 means
                // absent.
                editor.clear();
                if (seed != -1) {
                    editor.putInt("abTestSeed", seed);
                }

                ConfigBean.SingleTest test;
                String testId;
                ABTestStrategy group;
                for(int i = 0, N=tests.length; i < N; ++i) {
                    test = tests[i];
                    testId = test.id;
                    group = this.findTestByGroup(testId, test.strategy);
                    // A test whose strategy matches no known group is left out of both the
                    // preferences and the cache.
                    if (group != null) {
                        editor.putString(testId, group.strategyName());
                        this.cachedTests.put(testId, group);
                    }
                }

                editor.apply();
            } catch (Exception ignored) {
            }

        }
    }

    @Keep
    public static class TrackTest {
        @Keep
        public String testname;
        @Keep
        public String groupname;

        public TrackTest(String testname, String groupname) {
            this.testname = testname;
            this.groupname = groupname;
        }
    }
}
