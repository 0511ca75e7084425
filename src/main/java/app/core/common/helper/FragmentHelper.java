/*
 * Adds, shows and removes fragments with immediate commits that allow state loss, and does nothing
 * for a missing or destroyed manager.
 */
package app.core.common.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Shows a panel fragment over the activity's content, or again when it was added before. */
public class FragmentHelper {
    public static void showFragment(FragmentManager fm, Fragment fragment, String tag) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        // A fragment that is already added is only shown again, because adding it a second time
        // would throw.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        } else {
            fm.beginTransaction().add(android.R.id.content, fragment, tag).commitNowAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        // Removal is skipped for a fragment that was never added.
        if (fm != null && !fm.isDestroyed() && fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
}
