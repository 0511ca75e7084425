/*
 * Holds the LiveData and ViewModels through which the music, motion and speed panels signal the
 * editor screen, whose observers in EditCallbacks react. MusicState turns each change into a new
 * integer, so observers fire even when the music path is the same as before.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** What the editor's panels tell the editor screen. */
public final class EditViewModels {
    private EditViewModels() {
    }

    /** Counts the music's changes; each one is a new value. */
    public static class MusicState extends MutableLiveData<Integer> {
        private int version;

        public void notifyChange() {
            // The pre-increment gives 1, 2, 3 and so on; setValue must be called on the main
            // thread.
            setValue(++version);
        }
    }

    /** The music panel's changes. */
    public static class EditViewModel extends ViewModel {
        private final MusicState musicState = new MusicState();

        public MusicState getMusicState() {
            return musicState;
        }
    }

    /** The motion effect laid last. */
    public static class FxLiveData extends MutableLiveData<String> {
    }

    public static class FxViewModel extends ViewModel {
        /**
         * Null until assigned; nothing here creates it.
         */
        public FxLiveData liveData;
    }

    /** The time effect chosen last. */
    public static class SpeedLiveData extends MutableLiveData<String> {
    }

    public static class SpeedViewModel extends ViewModel {
        public SpeedLiveData liveData;
    }
}
