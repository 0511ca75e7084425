/*
 * Base for the editor's bottom panels: newInstance builds one from its tag, and subclasses supply
 * their tag and may override the music hooks and bar visibility. The defaults describe a panel
 * that changes no music, hides the bottom bar and keeps the status bar hidden.
 */
package com.mx.quavefen.shortv.videoeditor.fragment;

import androidx.fragment.app.Fragment;

/**
 * One of the editor's panels, made by its tag: music, speed (time effects), motion effects,
 * filters. Its stack state is 0 while it is shown and 2 once hidden.
 */
public abstract class EditFragment extends Fragment {
    public static EditFragment newInstance(String tag) {
        switch (tag) {
            case "TCMusicEditFragment":
                return TCMusicEditFragment.newInstance();
            case "TcSpeedFragment":
                return new TcSpeedFragment();
            case "TcMotionFragment":
                return new TcMotionFragment();
            // Any other tag, including a misspelt one, gets the filter panel.
            default:
                return new TcFilterFragment();
        }
    }

    public abstract String getFragmentTag();

    /** The tag it is shown under. */
    public String getEditTag() {
        return getFragmentTag();
    }

    public int getStackState() {
        // A panel not yet added counts as hidden, so it reports 0 only while it is attached and
        // visible.
        return isAdded() && !isHidden() ? 0 : 2;
    }

    public boolean hasMusicChanged() {
        return false;
    }

    public void restoreMusic() {
    }

    public void refreshMusic() {
    }

    public boolean isBottomBarHidden() {
        return true;
    }

    public boolean isStatusBarVisible() {
        return false;
    }
}
