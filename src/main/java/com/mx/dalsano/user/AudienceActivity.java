/*
 * Hosts a single AudienceFragment for one publisher. createIntent packs the publisher, a source
 * string and an optional FromStack into an intent that the caller must start itself. onCreate
 * reads the publisher and source back, finishes at once when no publisher is present, and
 * otherwise places a new AudienceFragment in the live container with the same arguments plus the
 * FromStack returned by currentFromStack. Back presses go to the fragments first through
 * ViewUtils.handleBackPressed and only finish the activity when none of them consumes the press.
 */
package com.mx.dalsano.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.live.room.AudienceFragment;
import app.module.live.ViewUtils;

import com.mx.welvilor.activity.ActivityBase;

import com.mx.welvilor.fromstack.From;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.fromstack.FromUtil;
import com.mx.welvilor.module.PublisherBean;
import com.next.innovation.takatak.R;

public class AudienceActivity extends ActivityBase {

    public static final int DEFAULT_POSITION = 0;
    public static Intent createIntent(Context context, PublisherBean publisherBean, String source, FromStack fromStack) {
        Intent intent = new Intent(context, AudienceActivity.class);
        intent.putExtra("key_anchor", publisherBean);
        intent.putExtra("key_source", source);
        if (fromStack != null) {
            intent.putExtra("fromList", fromStack);
        }
        return intent;
    }

    @Override
    public From pageFrom() {
        return FromUtil.audience();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide-in animation used in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        setContentView(R.layout.activity_audience_mx);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        PublisherBean publisherBean = bundle == null ? null
                : (PublisherBean) bundle.getParcelable("key_anchor");
        // "liveList" is used only when the intent has no extras at all; extras without a source
        // key give null.
        String source = bundle == null ? "liveList" : bundle.getString("key_source");

        if (publisherBean == null) {
            finish();
        } else {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            FromStack fromStack = currentFromStack();
            Fragment fragment = new AudienceFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("key_anchor", publisherBean);
            arguments.putString("key_source", source);
            if (fromStack != null) {
                arguments.putParcelable("fromList", fromStack);
            }
            fragment.setArguments(arguments);
            // replace swaps out any fragment already in live_container, and commit runs the
            // transaction asynchronously on the main thread.
            transaction.replace(R.id.live_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!ViewUtils.handleBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }
}
