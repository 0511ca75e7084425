/*
 * Chooses what to show each time initView runs. A logged-in user gets the song list. Otherwise the
 * page registers itself with MusicDataSync.waitForLogin and adds a text prompt. Tapping the prompt
 * hands the login request to the listener.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.widget.TextView;

import com.mx.quavefen.ugckit.module.effect.bgm2.data.MusicDataSync;
import com.next.innovation.takatak.R;
import com.torvitec.login.open.UserManager;

/** The music library's favourites page: the user's favourite songs, or, logged out, a prompt to log in. */
public class FavouriteLayout extends AudioSimpleListLayout {
    public interface Listener {
        void onLoginRequired();
    }

    private Listener listener;

    public FavouriteLayout(Context context) {
        super(context, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        if (UserManager.isLogin()) {
            // Clears a prompt left by an earlier logged-out call before the list is built.
            removeAllViews();
            super.initView();
            return;
        }
        // Runs on every logged-out call, before the prompt is added.
        MusicDataSync.waitForLogin(this);
        TextView login = new TextView(getContext());
        login.setText(R.string.bgm_login_for_favourites);
        login.setOnClickListener(v -> {
            // With no listener set, a tap on the prompt does nothing.
            if (listener != null) {
                listener.onLoginRequired();
            }
        });
        addView(login);
    }
}
