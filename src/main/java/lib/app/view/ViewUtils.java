/*
 * Reads the guest id from the live_guest preferences, makes and saves one on the first call, and
 * wraps it in a Guest.
 */
package lib.app.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The visitor of the live rooms when nobody is signed in: a guest made once and kept on the device. */
public class ViewUtils {
    public static Guest applyTabItem(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("live_guest", Context.MODE_PRIVATE);
        String imid = prefs.getString("imid", null);
        if (imid == null) {
            // "guest_" plus the first 12 hex digits of a random UUID with the dashes removed, 18
            // characters in all; later calls read the saved value.
            imid = "guest_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("imid", imid).apply();
        }
        return new Guest(imid);
    }

    public static class Guest {
        private final String imid;

        Guest(String imid) {
            this.imid = imid;
        }

        public String getImid() {
            return imid;
        }
    }
}
