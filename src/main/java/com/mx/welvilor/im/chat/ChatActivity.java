/*
 * Opens a one-to-one chat screen. The static start methods first check that the calling activity
 * is alive, that both ids are non-empty and that a local user exists, then pack the chat partner
 * into Intent extras. If the IM service is not logged in, they log in first and start the screen
 * from the login callback. The activity reads those extras back on creation or on a new intent and
 * shows a ChatFragment that receives the whole extras bundle. While this screen is shown, in-app
 * notifications for direct messages are dropped.
 */
package com.mx.welvilor.im.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mx.welvilor.App;
import com.mx.welvilor.activity.ActivityBase;
import shared.base.app.im.chat.ChatFragment;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.LogUtils;
import shared.base.imkit.login.LoginHelper;
import shared.base.imkit.login.callback.LoginCallback;

import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.InAppNotificationBean;
import com.mx.welvilor.module.PublisherBean;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

public class ChatActivity extends ActivityBase {

    /**
     * Passes no targets, so the "targets" extra is never set on this path.
     */
    public static void startChat(Activity activity, String imId, String uerId, String userName, String avatar,
                                 int verified, PublisherBean publisherBean, FromStack fromStack) {
        startChat(activity, imId, uerId, userName, avatar, verified, publisherBean, fromStack, null);
    }

    /**
     * Each failed precondition returns silently, with no callback or error to the caller.
     */
    private static void startChat(Activity activity, String imId, String uerId, String userName, String avatar,
                                  int verified, PublisherBean publisherBean, FromStack fromStack,
                                  java.util.ArrayList<PublisherBean> targets) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(uerId)) {
            return;
        }
        if (UserManager.getUserInfo() == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("im_id", imId);
        intent.putExtra("u_id", uerId);
        intent.putExtra("u_name", userName);
        intent.putExtra("u_avatar", avatar);
        intent.putExtra("u_verified", verified);
        intent.putExtra("u_info", publisherBean);
        // A null or empty list leaves the "targets" extra out entirely, so the fragment sees no
        // key rather than an empty list.
        if (targets != null && !targets.isEmpty()) {
            intent.putParcelableArrayListExtra("targets", targets);
        }
        FromStack.putToIntent(intent, fromStack);
        // With CLEAR_TOP and SINGLE_TOP, an existing ChatActivity in the task is reused.
        // Activities above it are closed, and it gets onNewIntent instead of a second instance
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (LoginHelper.isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            // Log in to the IM service first, then open the chat
            LoginHelper.login(new LoginCallback() {
                @Override
                public void onSuccess(Object data) {
                    Context context;
                    // If the caller died during login, the chat is started from the application
                    // context instead. Starting from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (ActivityUtils.isActivityAlive(activity)) {
                        context = activity;
                    } else {
                        context = App.applicationContext;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }

                @Override
                public void onError(String msg, int errCode, String errMsg) {
                    // A login failure is only logged, and no chat opens.
                    LogUtils.error("TIMKit",
                            "start chat login error, errCode:" + errCode + ", errMsg:" + errMsg);
                }
            }, 37);
        }
    }

    public static void startChatWithPublisher(Activity activity, PublisherBean publisherBean,
                                              FromStack fromStack) {
        if (publisherBean == null) {
            return;
        }
        startChat(activity, publisherBean.imId, publisherBean.id, publisherBean.name,
                publisherBean.avatar, publisherBean.verified, publisherBean, fromStack);
    }

    public static void start(Activity activity, PublisherBean publisherBean) {
        startChatWithPublisher(activity, publisherBean, null);
    }

    /** Opens the chat with [publisherBean]; [targets] (all the publishers picked to send to) go along as "targets". */
    public static void start(Activity activity, PublisherBean publisherBean, FromStack fromStack, boolean fromNew,
                             java.util.List<Object> targets) {
        // Entries that are not PublisherBean are dropped; for example, [A, "x", B] becomes [A, B].
        // An empty result means no "targets" extra is added.
        if (publisherBean == null) {
            return;
        }
        java.util.ArrayList<PublisherBean> list = new java.util.ArrayList<>();
        if (targets != null) {
            for (Object target : targets) {
                if (target instanceof PublisherBean) list.add((PublisherBean) target);
            }
        }
        startChat(activity, publisherBean.imId, publisherBean.id, publisherBean.name,
                publisherBean.avatar, publisherBean.verified, publisherBean, fromStack, list);
    }

    public static void startChatWithInfo(Activity activity, String imId, String uerId,
                                         String userName, String avatar, int verified, FromStack fromStack) {
        // No publisher is passed, so the "u_info" extra is null.
        startChat(activity, imId, uerId, userName, avatar, verified, null, fromStack);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat);
        // A recreated screen keeps its restored chat, which may be one a later intent opened.
        if (bundle == null) {
            handleIntent(getIntent(), false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    public void onInAppNotification(InAppNotificationBean inAppNotification) {
        // A null notification is ignored; any cid other than the direct-message one goes to the
        // base handler.
        if (inAppNotification != null) {
            String cid = inAppNotification.cid;
            if (TextUtils.equals(cid, "topic_direct_messages")) {
                return;
            }
            super.onInAppNotification(inAppNotification);
        }
    }

    /**
     * fromNew marks a reused screen. On first launch, bad extras or a logged-out IM finish the
     * activity, since it would stay empty. For a new intent, the chat already on screen is kept.
     */
    public final void handleIntent(Intent intent, boolean fromNew) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || !LoginHelper.isLoggedIn()) {
            if (!fromNew)
                finish();
            return;
        }
        String imId = intent.getStringExtra("im_id");
        String uerId = intent.getStringExtra("u_id");
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(uerId)) {
            if (!fromNew)
                finish();
            return;
        }
        // The fragment gets the full extras bundle, so it reads the same keys startChat wrote.
        // Replacing in R.id.empty_view swaps out any previous chat.
        Fragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.empty_view, fragment, "chat");
        ft.commit();
    }
}
