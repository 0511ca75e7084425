/*
 * Reads one server-set switch by name from the app's feature_switch preferences; a name never
 * stored reads as 0.
 */
package b.a.a.c;

import com.mx.welvilor.App;

/** Server-set feature switches, kept in the "feature_switch" preferences; 0 (the default) is on. */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static int getState(String name) {
        return App.getContext().getSharedPreferences("feature_switch", 0).getInt(name, 0);
    }
}
