/*
 * Sets the static context fields first in onCreate, then starts login, network, config, font and
 * notification setup; anything reading App.instance or appContext works only after that.
 * ActivityStack is registered as a lifecycle callback and is the one record of open activities,
 * used by exitApp and getTopActivity. The Hilt component made with this object goes to Hilt
 * through generatedComponent and to WorkManager through its worker factory. Events travel over the
 * default EventBus: post sends them, and onInAppEvent receives in-app pushes on the main thread.
 */
package com.mx.welvilor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.modules.account.core.LoginHelper;

import com.mx.quavefen.shortv.videoeditor.edit.TypefaceHelper;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.fcm.NotificationsHelper;
import com.mx.welvilor.module.InAppEvent;
import com.mx.welvilor.network.NetworkChangeEvent;
import com.mx.welvilor.network.NetworkMonitorInternal;
import com.mx.welvilor.share.ShareConfig;
import com.torvitec.login.open.UserManager;

import dagger.hilt.internal.GeneratedComponentManager;
import in.calvirio.sharechat.MojHiltComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application. It is also what the code imports as AppContextHolder, App2, AppGlobals and
 * AppInfo: the app context, the activity stack, the upload state and the app id. It holds the other
 * app's Hilt components, which its screens and its worker take.
 */
public class App extends Application implements GeneratedComponentManager<Object>, Configuration.Provider {
    public static App instance;
    public static Context appContext;
    public static Context applicationContext;
    public static Context context;
    public static String applicationId;
    public static String inviteSwitch = "invite";
    public static String cashFeature = "cash";
    /**
     * Both names point at one object. Its methods read the live App.instance, so they need
     * onCreate to have run.
     */
    public static final UploadState uploadManager = new UploadState();
    public static final UploadState uploader = uploadManager;

    public final ActivityStack activityStack = new ActivityStack();
    public final MojHiltComponent component = new MojHiltComponent();
    public boolean isUploading;
    public String videoPath;
    public String coverPath;
    public String userId;
    public String token;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        applicationContext = this;
        context = this;
        applicationId = getPackageName();
        // Registered before any activity is created, so the first screen is recorded in the stack
        // too.
        registerActivityLifecycleCallbacks(activityStack);
        UserManager.init(this, null);
        // Login state is read only after UserManager.init has run with this context.
        if (UserManager.isLogin()) LoginHelper.prepare(null, 0);
        // Each connectivity change becomes a NetworkChangeEvent holding the previous and current
        // state, broadcast through post.
        new NetworkMonitorInternal(this, (last, now) -> post(new NetworkChangeEvent(last, now))).start();
        ShareConfig.syncIfNeed();
        ConfigManager.fetch();
        TypefaceHelper.getTypefaceInfo();
        NotificationsHelper.register();
        // Registered last. The subscription is not sticky, so in-app events posted before this
        // line reach no handler here.
        EventBus.getDefault().register(this);
    }

    /** A push shown in the app: the screen it arrived on shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInAppEvent(InAppEvent event) {
        if (event.getActivity() instanceof ActivityBase) {
            ((ActivityBase) event.getActivity()).onInAppNotification(event.getNotification());
        }
    }

    @Override
    public Object generatedComponent() {
        return component;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // The worker factory comes from the Hilt component, so WorkManager creates its workers
        // through that component.
        return new Configuration.Builder().setDefaultProcessName(getPackageName())
                .setWorkerFactory(component.getWorkerFactory()).build();
    }

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public ActivityStack getActivityTracker() {
        return activityStack;
    }

    /** Finishes every open activity. */
    public void exitApp() {
        // Iterates over a copy because onActivityDestroyed removes entries from the same list.
        for (Activity activity : new ArrayList<>(activityStack.activities)) {
            activity.finish();
        }
    }

    public static class UploadState {
        /** A post is uploading: the app's one flag, {@link App#isUploading}. */
        public boolean isUploading() {
            // Reads the App instance's field, so this and isRunning always agree.
            return instance.isUploading;
        }

        public boolean isRunning() {
            return instance.isUploading;
        }

        /** The user has gone from the home screen to make a video. */
        public boolean isPublishing;

        public static UploadState getInstance() {
            return uploadManager;
        }
    }

    /** Keeps the created activities in order and counts the started ones. */
    public static class ActivityStack implements ActivityLifecycleCallbacks {
        final List<Activity> activities = new ArrayList<>();
        private int started;
        public boolean isForeground;

        /**
         * Returns the most recently created activity that is not yet destroyed, which need not be
         * the resumed one. Returns null when none is open.
         */
        public Activity getTopActivity() {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // One counter spans all activities. With A and B started it is 2; stopping A leaves 1
            // and isForeground stays true; stopping B gives 0 and false.
            started++;
            isForeground = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
            isForeground = started > 0;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
