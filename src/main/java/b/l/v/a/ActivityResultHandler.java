/*
 * Lets a page plug-in also receive activity results, with their request code, result code and
 * data.
 */
package b.l.v.a;

import android.content.Intent;

/** A plug-in that waits for an activity result; true when it took the result. */
public interface ActivityResultHandler extends PluginListener {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
