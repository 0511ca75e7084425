/*
 * Drives the shared editer's preview and registers itself as the editer's preview listener. It
 * starts, pauses, resumes and stops playback, tracks whether it is playing, and records each
 * position in editerSDK.playTime. Progress callbacks go to every listener and finish callbacks to
 * the player listeners, after which restartPlay loops either the last requested range or the whole
 * video. Callers set playRequested before playRange, and busy blocks starts and resumes while
 * generating.
 */
package com.mx.quavefen.ugckit.editer;

import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's preview: plays the edited video through the editer, from a time, paused, resumed,
 * at a single frame, and tells its listeners the progress and the end (it then plays again). The
 * cover picker plays a range of it, over and over.
 */
public class CoverPlayer implements TXVideoEditer.TXVideoPreviewListener {
    public interface Listener {
        void onPreviewProgress(int progress);
    }

    public interface PlayerListener extends Listener {
        void onPreviewFinish();
    }

    public final VideoEditerSDK editerSDK;
    /**
     * Two separate locks guard the two listener lists while they are added to or copied for
     * notifying.
     */
    public final Object progressLock = new Object();
    public final Object stateLock = new Object();
    public final List<Listener> progressListeners = new ArrayList<>();
    public final List<PlayerListener> stateListeners = new ArrayList<>();
    /** Generating: the preview can't be used. */
    public boolean busy;
    /** Set when a range is asked to play later; a pause before then takes it back. */
    public boolean playRequested;
    private boolean playing;
    private boolean reversePlay;
    private long rangeStartMs;
    private long rangeEndMs;

    public CoverPlayer(VideoEditerSDK editerSDK) {
        this.editerSDK = editerSDK;
        // Registering here routes the editer's progress and finish callbacks to this object from
        // construction on.
        editerSDK.editer.setTXVideoPreviewListener(this);
    }

    public void addListener(Listener listener) {
        synchronized (progressLock) {
            progressListeners.add(listener);
        }
    }

    public void addPreviewListener(PlayerListener listener) {
        // A player listener also gets progress, so it goes in both lists.
        addListener(listener);
        synchronized (stateLock) {
            stateListeners.add(listener);
        }
    }

    public void pause() {
        playRequested = false;
        pausePlay();
    }

    /** Plays from [startMs] to [endMs] and again from [startMs] at its end, if still requested. */
    public void playRange(long startMs, long endMs) {
        // The request flag is consumed below, so a second call without a new request, or one after
        // pause, does nothing.
        if (!playRequested || busy) {
            return;
        }
        playRequested = false;
        rangeStartMs = startMs;
        rangeEndMs = endMs;
        // playTime holds the start at once, before the first progress callback arrives.
        editerSDK.playTime = startMs;
        editerSDK.editer.startPlayFromTime(startMs, endMs);
        playing = true;
    }

    public void pausePlay() {
        // The flag keeps the editer from getting a pause when nothing plays, and it tells
        // resumePlay that a resume is needed.
        if (playing) {
            editerSDK.editer.pausePlay();
            playing = false;
        }
    }

    public void resumePlay() {
        if (!playing && !busy) {
            editerSDK.editer.resumePlay();
            playing = true;
        }
    }

    public void startPlayFrom(long timeMs) {
        if (busy) {
            return;
        }
        // Clearing the range makes restartPlay loop the whole video rather than an old range.
        rangeStartMs = 0;
        rangeEndMs = 0;
        editerSDK.playTime = timeMs;
        // Plays to the edited length, which is the cut's length when a cut is set.
        editerSDK.editer.startPlayFromTime(timeMs, editerSDK.getVideoDuration());
        playing = true;
    }

    public void stopPlay() {
        editerSDK.editer.stopPlay();
        playing = false;
    }

    /** From the beginning, or from the end when it plays backwards; a range asked for plays again. */
    public void restartPlay() {
        stopPlay();
        // A range is kept only when its end is past its start: 2000..5000 loops that range, while
        // after startPlayFrom both are 0 and the whole video restarts.
        if (rangeEndMs > rangeStartMs) {
            // playRange only runs on a request, so the flag is set again here; busy still blocks
            // the restart.
            playRequested = true;
            playRange(rangeStartMs, rangeEndMs);
            return;
        }
        // Backwards playback starts at the edited length, forwards playback at 0.
        startPlayFrom(reversePlay ? editerSDK.getVideoDuration() : 0);
    }

    public void previewAtTime(long timeMs) {
        // Showing a single frame updates playTime too, so readers of it stay in step with the
        // frame shown.
        editerSDK.playTime = timeMs;
        editerSDK.editer.previewAtTime(timeMs);
    }

    public void setReversePlay(boolean reverse) {
        reversePlay = reverse;
    }

    /** Stops the preview and, when [play], plays it again from the beginning. */
    public void resetPreview(boolean play) {
        stopPlay();
        if (play) {
            startPlayFrom(0);
        }
    }

    @Override
    public void onPreviewProgress(int timeUs) {
        // The editer reports microseconds, while playTime and the listeners use ms; 2500000 us
        // becomes 2500 ms.
        editerSDK.playTime = timeUs / 1000;
        List<Listener> listeners;
        synchronized (progressLock) {
            // A copy is taken under the lock and notified outside it, so a listener may add
            // listeners without deadlock or concurrent modification.
            listeners = new ArrayList<>(progressListeners);
        }
        for (Listener listener : listeners) {
            listener.onPreviewProgress((int) editerSDK.playTime);
        }
    }

    @Override
    public void onPreviewFinished() {
        List<PlayerListener> listeners;
        synchronized (stateLock) {
            listeners = new ArrayList<>(stateListeners);
        }
        for (PlayerListener listener : listeners) {
            listener.onPreviewFinish();
        }
        // Listeners are told of the end before playback starts again.
        restartPlay();
    }
}
