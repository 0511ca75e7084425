/*
 * Gathers the editor screen's shared parts in public fields: the editing SDK, the generator, the
 * frame grabber, the preview player, the layout behaviors, the back callback, and the panels by
 * tag along with the one showing. Only activity, cardView and screenHeight are set in the
 * constructor, and the rest are assigned later. The methods here use coverPlayer and frameGrabber,
 * so those must be set before the methods run. Hiding a panel goes through hideFragment, which
 * commits the hide and then clears currentFragment and resumes the preview.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.mx.quavefen.shortv.videoeditor.behavior.EditBtnLayoutBottomBehavior;
import com.mx.quavefen.shortv.videoeditor.behavior.EditBtnLayoutRightBehavior;
import com.mx.quavefen.shortv.videoeditor.behavior.EditLayoutBottomBehavior;
import com.mx.quavefen.shortv.videoeditor.fragment.EditFragment;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.FrameGrabber;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.quavefen.ugckit.editer.VideoGenerator;
import com.mx.welvilor.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/** The editor screen's parts: the editer and what drives it, the panel shown and the panels made. */
public class EditorController {
    /** The screen that takes the thumbnails. */
    public interface FrameGrabberHost {
        FrameGrabber getFrameGrabber();
    }

    public final FragmentActivity activity;
    public final View cardView;
    public LoadingDialog loadingDialog;
    public VideoEditerSDK videoEditer;
    public VideoGenerator videoGenerator;
    public FrameGrabber frameGrabber;
    public CoverPlayer coverPlayer;
    public EditLayoutBottomBehavior bottomBehavior;
    public EditBtnLayoutBottomBehavior btnBottomBehavior;
    public EditBtnLayoutRightBehavior btnRightBehavior;
    public OnBackPressedCallback backCallback;
    public EditFragment currentFragment;
    /**
     * Panels keyed by their tag.
     */
    public final Map<String, EditFragment> fragments = new HashMap<>();
    public final int screenHeight;
    public PlayStateListener playStateListener;

    public EditorController(FragmentActivity activity, View cardView) {
        this.activity = activity;
        this.cardView = cardView;
        // Read once from the display metrics in pixels, so it does not follow later size changes.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the panel; none is current then. */
    public void hideFragment(EditFragment fragment) {
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        onFragmentHidden(fragment);
    }

    /** A hidden panel is no longer current, and the preview plays on. */
    public void onFragmentHidden(EditFragment fragment) {
        // Clears the current panel only when it is the one being hidden, so hiding some other
        // panel does not forget the shown one.
        if (currentFragment == fragment) {
            currentFragment = null;
        }
        coverPlayer.resumePlay();
    }

    /** Takes the thumbnails again when none came yet. */
    public void resumeGrabber() {
        // With no thumbnails yet, processing is started again; once any thumbnail exists, nothing
        // runs.
        if (frameGrabber.editerSDK.thumbnailList.isEmpty()) {
            frameGrabber.editerSDK.editer.processVideo();
        }
    }
}
