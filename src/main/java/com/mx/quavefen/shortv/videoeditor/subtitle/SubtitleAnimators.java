/*
 * Two animator listeners tie the edit group of an EditSubtitleView to its animations: one reveals
 * the group as the show animation begins, the other closes the input once the hide animation ends.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.mx.quavefen.shortv.videoeditor.view.EditSubtitleView;

/** The subtitle input's fades: shown when the keyboard opens, hidden when it closes. */
public final class SubtitleAnimators {
    private SubtitleAnimators() {
    }

    public static class EditShowAnimatorListener extends AnimatorListenerAdapter {
        private final EditSubtitleView view;

        public EditShowAnimatorListener(EditSubtitleView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Made visible at the start so the whole show animation is seen.
            view.editGroup.setVisibility(View.VISIBLE);
        }
    }

    public static class EditHideAnimatorListener extends AnimatorListenerAdapter {
        private final EditSubtitleView view;

        public EditHideAnimatorListener(EditSubtitleView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Closes first, so the state is already 2 and the group is gone when onEditClosed
            // runs.
            SubtitleEditHelper.hide(view);
            view.editState.callback.onEditClosed();
        }
    }
}
