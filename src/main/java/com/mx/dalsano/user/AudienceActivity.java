package com.mx.dalsano.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.main.common.activity.BaseActivity3;
import app.main.common.from.FromFactory;
import app.main.live.ViewUtils;
import app.main.live.room.AudienceFragment;

import com.mx.welvilor.fromstack.From;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.PublisherBean;
import com.next.innovation.takatak.R;

import l.n.c.r_2;

public class AudienceActivity extends BaseActivity3 {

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
    public From getFrom() {
        return FromFactory.audience();
    }

    @Override
    public void finish() {
        super.finish();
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
        // With no extras the source defaults to "liveList". With extras but no source key it is
        // null.
        String source = bundle == null ? "liveList" : bundle.getString("key_source");

        // The fragment cannot be built without a publisher, so the screen closes.
        if (publisherBean == null) {
            finish();
        } else {

            // A single fragment replaces the container content and the change is committed. It is
            // rebuilt on every onCreate, including recreation after a configuration change.
            r_2 fm = getSupportFragmentManager();
            l.n.c.a transaction = new l.n.c.a(fm);
            FromStack fromStack = getFromStack();
            Fragment fragment = new AudienceFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("key_anchor", publisherBean);
            arguments.putString("key_source", source);
            if (fromStack != null) {
                arguments.putParcelable("fromList", fromStack);
            }
            fragment.p2(arguments);
            transaction.j(R.id.live_container, fragment);
            transaction.e();
        }
    }

    /**
     * Back goes to the fragments first, and the activity closes only if none of them handles it.
     */
    @Override
    public void onBackPressed() {
        if (!ViewUtils.handleBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }
}
