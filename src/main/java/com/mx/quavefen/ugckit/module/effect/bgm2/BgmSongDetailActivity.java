/*
 * Opens one song's detail screen in the background-music picker. start launches it for a result,
 * carrying id, name and phase extras. onCreate reads those extras back, closes at once when the id
 * is empty, titles the screen with the name, and binds an AudioSongMoreLayout to the presenter's
 * SongMoreImpl before loading starts. onStop and onDestroy pass lifecycle on to the layout, and
 * onDestroy also releases the presenter.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.core.editor.ui.listener.BackClickListener;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SongMoreImpl;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.AudioSongMoreLayout;
import com.next.innovation.takatak.R;

public class BgmSongDetailActivity extends BaseBgmActivity implements FollowStateEvent {
    public BgmPresenter presenter;
    public String songId;

    public String songName;
    public AudioSongMoreLayout songMoreLayout;

    public BgmSongDetailActivity() {
        super();
        // The presenter exists from construction, before onCreate runs, so onCreate can read its
        // player and songMoreImpl right away.
        this.presenter = new BgmPresenter(this);
    }

    public static void start(Activity activity, String id, String name, int requestCode, String from) {
        Intent intent = new Intent(activity, BgmSongDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("phase", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_detail_bgm);
        if (getIntent() != null) {
            phase = getIntent().getStringExtra("phase");
            songName = getIntent().getStringExtra("name");
            songId = getIntent().getStringExtra("id");
        }
        // A missing or empty id finishes the screen before songMoreLayout is assigned, which is
        // why onDestroy and onStop check it for null.
        if (TextUtils.isEmpty(songId)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(songName);
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        songMoreLayout = findViewById(R.id.song_more_layout);
        BgmPresenter presenter = this.presenter;
        String id = songId;
        AudioSongMoreLayout layout = songMoreLayout;
        // The SongMoreImpl is built only when the presenter has none yet, and is then stored on
        // the presenter.
        if (presenter.songMoreImpl == null) {
            presenter.songMoreImpl = new SongMoreImpl(id, layout, presenter.player, presenter);
        }
        layout.setImpl(presenter.songMoreImpl);
        songMoreLayout.startLoading();
    }

    public void onDestroy() {
        super.onDestroy();
        if (songMoreLayout != null) {
            songMoreLayout.destroy();
        }
        // The presenter is set to null after destroy, so a repeated onDestroy skips it.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    public void onStop() {
        super.onStop();
        if (songMoreLayout != null) {
            songMoreLayout.stop();
        }
    }

    @Override
    public String getPhase() {
        return phase;
    }
}
