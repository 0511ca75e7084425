/*
 * Runs the Play in-app update flow for MainActivity, started either from the home screen or from
 * settings. checkForUpdate fetches AppUpdateInfo, and appInfoListener picks FLEXIBLE, IMMEDIATE or
 * no update from the update priority and staleness. applyUpdateType then launches at once, or
 * queues the launch in pendingPopup until the owner calls tryLaunchUpdate. The install-state
 * listener is registered in the constructor and shows an InAppUpdatePopupView in the container as
 * the download progresses. onActivityResult handles a cancelled update flow. A declined version is
 * kept in preferences so it is not offered again.
 */
package com.mx.welvilor.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.mx.welvilor.App;
import com.mx.welvilor.activity.MainActivity;
import com.mx.welvilor.manager.AppStateManager;
import com.mx.welvilor.update.InAppUpdatePopupView.ShowType;
import com.mx.welvilor.utils.EventReporter;
import com.mx.welvilor.utils.PreferenceUtils;
import com.mx.welvilor.utils.ToastUtils;
import com.mx.welvilor.utils.Logger;
import com.next.innovation.takatak.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.app.Activity.RESULT_CANCELED;

public class InAppUpdateChecker {
    /**
     * Preference key for the version code the user declined. tryLaunchUpdate skips non-immediate
     * updates at or below this value, and -1 means nothing is skipped.
     */
    private static final String IN_APP_UPDATE_SKIP_VERSION = "key_update_skip_version";
    /**
     * Preference key recording the version whose download finished. It lets a resumed flexible
     * flow show the downloaded popup again.
     */
    private static final String IN_APP_UPDATE_DOWNLOADED_VERSION = "key_update_downloaded_version";
    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult.
     */
    private static final int RC_APP_UPDATE = 530;

    @AppUpdateType
    private int updateType;
    private boolean downloading = false;
    /**
     * Written through setActive. While false, flexible updates are only marked pending instead of
     * launched.
     */
    private volatile boolean active = false;
    /**
     * Set when the user closes the pending or downloading popup. It stops progress events from
     * re-showing the popup until showUpdateInProgress clears it.
     */
    private boolean skipped = false;
    private boolean pendingPopup = false;
    /**
     * Set when the update flow starts. onActivityResult uses it to measure how quickly a cancel
     * arrived.
     */
    private long updateStartTime;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        int SOURCE_HOME = 0;
        int SOURCE_SETTING =  1;
    }

    private int source;
    private MainActivity activity;
    private AppUpdateManager appUpdateManager;
    private ViewGroup container;
    private InAppUpdatePopupView popupView;
    private AppUpdateInfo appUpdateInfo;
    private UpdateToDateDialog updateDialog;

    public InAppUpdateChecker(MainActivity activity, ViewGroup container, int source) {
        this(activity, container, source, AppUpdateManagerFactory.create(activity));
    }

    /** With the given store connection (a FakeAppUpdateManager in tests). */
    @VisibleForTesting
    public InAppUpdateChecker(MainActivity activity, ViewGroup container, int source, AppUpdateManager manager) {
        this.source = source;
        this.activity = activity;
        appUpdateManager = manager;
        // Registered before any check, so install events from an update already in progress are
        // handled too.
        appUpdateManager.registerListener(installStateListener);
        this.container = container;
        pendingPopup = false;
    }

    private void showPopup() {
        // A new view replaces whatever the container holds, so at most one popup is attached. It
        // always starts in the pending state.
        popupView = new InAppUpdatePopupView(activity);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(popupView);
        popupView.setOnUpdateInterface(popupListener);
        popupView.applyShowType(InAppUpdatePopupView.ShowType.TYPE_UPDATE_PENDING);
        if (activity != null) {
            activity.setUpdatePopupShowing(true);
        }
        EventReporter.reportUpdatePopupShown();
    }

    public void showDownloadedHint() {
        ToastUtils.show(R.string.in_app_update_downloaded);
    }

    public void showUpdateInProgress() {
        ToastUtils.show(R.string.in_app_update_exist);
        // Clearing skipped lets download progress show the popup again after the user hid it.
        skipped = false;
        if (popupView != null) {
            popupView.setVisibility(View.VISIBLE);
        }
    }

    InAppUpdatePopupView.UpdateInterface popupListener = new InAppUpdatePopupView.UpdateInterface() {
        @Override
        public void onAttached() {

        }

        @Override
        public void onDismiss(int showType) {
            // Closing while pending or downloading only hides the view and leaves the download
            // running. Closing the fail or downloaded view records the version as skipped and
            // removes the popup.
            if (showType == ShowType.TYPE_UPDATE_PENDING || showType == ShowType.TYPE_UPDATE_DOWNLOADING) {
                skipped = true;
                popupView.setVisibility(View.GONE);
            } else {
                PreferenceUtils.putInt(activity, IN_APP_UPDATE_SKIP_VERSION, appUpdateInfo.availableVersionCode());
                container.removeAllViews();
            }
            if (activity != null) {
                activity.setUpdatePopupShowing(false);
            }
        }

        @Override
        public void onActionClick(int showType) {
            // The same action button installs a downloaded update or retries a failed one through
            // the activity as IMMEDIATE. Which one happens depends on the state being shown.
            if (showType == ShowType.TYPE_UPDATE_DOWNLOADED) {
                appUpdateManager.completeUpdate();
            } else if (showType == ShowType.TYPE_UPDATE_FAIL) {
                activity.retryInAppUpdate(AppUpdateType.IMMEDIATE);
            }
        }
    };


    private OnSuccessListener<AppUpdateInfo> appInfoListener = (info) -> {
        appUpdateInfo = info;
        int availableVersionCode = info.availableVersionCode();
        Logger.log("InAppUpdateChecker", " availableVersionCode:%d currentVersionCode:%d installStatus:%d updateAvailability:%d updatePriority:%d",
                availableVersionCode,
                20010905, info.installStatus(),
                info.updateAvailability(), info.updatePriority());
        // From settings, an available version at or below the fixed 20010905 (logged as
        // currentVersionCode) just shows the dialog's ok state.
        if (availableVersionCode <= 20010905 && source == Source.SOURCE_SETTING) {
            getUpdateDialog().showOkState();
            return;
        }

        int updatePriority = info.updatePriority();

        //setting 强制更新
        if (source == Source.SOURCE_SETTING) {
            // From settings, priority 3 or lower becomes FLEXIBLE and anything higher becomes
            // IMMEDIATE. For example, 2 gives FLEXIBLE and 5 gives IMMEDIATE.
            if (updatePriority <= 3) {
                applyUpdateType(AppUpdateType.FLEXIBLE);
            } else {
                applyUpdateType(AppUpdateType.IMMEDIATE);
            }
        } else {
            Logger.log("InAppUpdateChecker", "updatePriority:%d stalenessDays:%s ", updatePriority, info.clientVersionStalenessDays());
            // From home, priority 1 or 2 depends on staleness. Up to 30 days is ignored, 31 to 60
            // days is FLEXIBLE, and more than 60 days is IMMEDIATE. For example, 45 days gives
            // FLEXIBLE. With no staleness value the update is ignored. Priority 3 is FLEXIBLE,
            // above 3 is IMMEDIATE, and 0 or below is ignored.
            if (updatePriority > 0 && updatePriority < 3) {
                if (info.clientVersionStalenessDays() != null) {
                    int stalenessDays = info.clientVersionStalenessDays();
                    if (stalenessDays <= 30) {
                        ignoreUpdate();
                    } else if (stalenessDays <= 60) {
                        applyUpdateType(AppUpdateType.FLEXIBLE);
                    } else {
                        applyUpdateType(AppUpdateType.IMMEDIATE);
                    }
                } else {
                    ignoreUpdate();
                }
            } else if (updatePriority == 3) {
                applyUpdateType(AppUpdateType.FLEXIBLE);
            } else if (updatePriority > 3) {
                applyUpdateType(AppUpdateType.IMMEDIATE);
            } else {
                ignoreUpdate();
            }
        }
    };

    /**
     * Does nothing. The update is neither launched nor marked pending.
     */
    private void ignoreUpdate() {
    }

    private OnFailureListener failureListener = exception -> Logger.log("InAppUpdateChecker", "e:%s", exception.toString());

    private InstallStateUpdatedListener installStateListener = state -> {
        Logger.log("InAppUpdateChecker", "state.installStatus():%d     appUpdateType:%d   download: %d / %d ", state.installStatus(), updateType, state.bytesDownloaded(), state.totalBytesToDownload());
        switch (state.installStatus()) {
            // Records the finished version so a later resumed flow can recognise it, then shows
            // the install prompt.
            case InstallStatus.DOWNLOADED:
                downloading = false;
                PreferenceUtils.putInt(activity, IN_APP_UPDATE_DOWNLOADED_VERSION, appUpdateInfo.availableVersionCode());
                showPopupState(InAppUpdatePopupView.ShowType.TYPE_UPDATE_DOWNLOADED);
                break;

            case InstallStatus.FAILED:
                downloading = false;
                // A failed immediate update is retried as flexible through the activity. A failed
                // flexible update shows the fail popup with its retry button.
                if (updateType == AppUpdateType.IMMEDIATE) {
                    activity.retryInAppUpdate(AppUpdateType.FLEXIBLE);
                } else {
                    showPopupState(InAppUpdatePopupView.ShowType.TYPE_UPDATE_FAIL);
                }
                break;

            case InstallStatus.CANCELED:
                downloading = false;
                break;

            case InstallStatus.DOWNLOADING:
                // From settings, a toast marks only the first progress event, because downloading
                // is still false until the line below.
                if (source == Source.SOURCE_SETTING && !downloading) {
                    showUpdateInProgress();
                }
                downloading = true;
                // Progress is drawn only when both byte counts are non-zero. This also keeps
                // updateProgress from dividing by zero.
                if (state.bytesDownloaded() != 0 && state.totalBytesToDownload() != 0) {
                    if (!skipped) {
                        if (popupView == null) {
                            showPopup();
                        }
                        popupView.updateProgress(state.bytesDownloaded(), state.totalBytesToDownload());
                    }
                }
                break;

            case InstallStatus.PENDING:
                if (!skipped) {
                    showPopupState(InAppUpdatePopupView.ShowType.TYPE_UPDATE_PENDING);
                }
                // The skipped check comes first, so a hidden popup stays hidden while the settings
                // toast still appears.
                if (source == Source.SOURCE_SETTING && !downloading) {
                    showUpdateInProgress();
                }
                downloading = true;
                break;

            default:
                break;
        }
    };

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isPending() {
        return pendingPopup;
    }

    private void applyUpdateType(@AppUpdateType int appUpdateType) {
        updateType = appUpdateType;
        // IMMEDIATE stops and releases the AppStateManager singleton before launching, and ignores
        // active. FLEXIBLE launches only when active and otherwise sets pendingPopup, which
        // isPending exposes.
        if (appUpdateType == AppUpdateType.IMMEDIATE) {
            AppStateManager.INSTANCE.stop();
            AppStateManager.INSTANCE.release();
            tryLaunchUpdate();
        } else if (active) {
            tryLaunchUpdate();
        } else {
            pendingPopup = true;
        }
    }

    public void tryLaunchUpdate() {
        // The pending flag is cleared before the early returns, so the queued launch is used up
        // even when nothing starts.
        pendingPopup = false;
        if(appUpdateInfo == null || appUpdateManager == null) return;
        int skipVersionCode = PreferenceUtils.getInt(activity, IN_APP_UPDATE_SKIP_VERSION, -1);
        int availableVersionCode = appUpdateInfo.availableVersionCode();
        // The skip applies only to non-immediate updates. For example, with 150 stored as skipped,
        // a flexible offer of 150 returns here, while an immediate one continues.
        if (availableVersionCode <= skipVersionCode && updateType != AppUpdateType.IMMEDIATE) {
            Logger.log("InAppUpdateChecker", "skip  --- availableVersionCode:%d skipVersionCode:%s appUpdateType:%d",
                    availableVersionCode, skipVersionCode, updateType);
            return;
        }
        if(source == Source.SOURCE_SETTING) {
            getUpdateDialog().dismiss();
        }
        Logger.log("InAppUpdateChecker", "appUpdateType: %d  updateAvailability(): %d", updateType, appUpdateInfo.updateAvailability());
        // A new update opens the flow. An update the app already started resumes it, and shows the
        // downloaded popup first when a flexible download of this version had finished. Any other
        // availability value does nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            openGoogleUpdate(appUpdateInfo, updateType);
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            if (source == Source.SOURCE_SETTING) {
                showDownloadedHint();
            }
            if (updateType == AppUpdateType.FLEXIBLE &&
                    PreferenceUtils.getInt(activity, IN_APP_UPDATE_DOWNLOADED_VERSION, -1) == appUpdateInfo.availableVersionCode()) {
                showPopupState(InAppUpdatePopupView.ShowType.TYPE_UPDATE_DOWNLOADED);
            }
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, RC_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkForUpdate() {
        // Results arrive asynchronously through appInfoListener or failureListener.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appInfoListener);
        appUpdateInfoTask.addOnFailureListener(failureListener);
        if (source == Source.SOURCE_SETTING) {
            // An explicit check from settings clears any earlier skip and shows the dialog while
            // the result is awaited. tryLaunchUpdate dismisses the dialog, and showOkState updates
            // it when the app is current.
            PreferenceUtils.putInt(activity, IN_APP_UPDATE_SKIP_VERSION, -1);
            getUpdateDialog().show();
        }
    }

    public void release() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }

        // With the manager null, later tryLaunchUpdate calls return early.
        appUpdateManager = null;
        container.removeAllViews();

    }

    public InAppUpdateChecker setActive(boolean active) {
        this.active = active;
        return this;
    }

    public UpdateToDateDialog getUpdateDialog() {
        if(updateDialog == null) {
            // Built lazily on whichever activity is on top at the first call, and reused after
            // that.
            updateDialog = new UpdateToDateDialog(App.getInstance().getActivityTracker().getTopActivity());
        }
        return updateDialog;
    }

    private void showPopupState(int showType) {
        // Creating the view when missing and forcing it visible undoes an earlier hide by the
        // user.
        if (popupView == null) {
            showPopup();
        }
        if (popupView != null) {
            popupView.setVisibility(View.VISIBLE);
            popupView.applyShowType(showType);
        }
    }

    private void openGoogleUpdate(AppUpdateInfo info, @AppUpdateType int appUpdateType) {
        Logger.log("InAppUpdateChecker", "openGoogleUpdate: %d", appUpdateType);
        // Flexible starts are reported as "skip" and immediate ones as "noskip", along with both
        // version codes.
        EventReporter.reportUpdateStart(appUpdateType == AppUpdateType.FLEXIBLE ? "skip" : "noskip", 20010905, info.availableVersionCode());
        updateStartTime = System.currentTimeMillis();
        try {
            // An update type that AppUpdateInfo does not allow is only logged, and no flow starts.
            if (info.isUpdateTypeAllowed(appUpdateType)) {
                appUpdateManager.startUpdateFlowForResult(info, appUpdateType, activity, RC_APP_UPDATE);
            } else {
                Logger.log("InAppUpdateChecker", "openGoogleUpdate fail appUpdateType: %d", appUpdateType);
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_APP_UPDATE) {
            long costTime = System.currentTimeMillis() - updateStartTime;
            Logger.log("InAppUpdateChecker", "onActivityResult resultCode:%s  mUpdateType:%d  isDownloading:%s  delta:%s",
                    resultCode == 0 ? "RESULT_CANCELED" : "" + resultCode, updateType,
                    downloading, costTime);
            // Only a cancel counts. A cancel within 300 ms is just reported. A later cancel of a
            // flexible flow stores the offered version as skipped, or -1 when no info exists. A
            // later cancel of an immediate flow exits the app. For example, cancelling after 1200
            // ms on a flexible offer of 150 stores 150.
            if (resultCode == RESULT_CANCELED) {
                if (costTime > 300) {
                    if (updateType == AppUpdateType.FLEXIBLE) {
                        if (appUpdateInfo == null) {
                            PreferenceUtils.putInt(activity, IN_APP_UPDATE_SKIP_VERSION, -1);
                        } else {
                            PreferenceUtils.putInt(activity, IN_APP_UPDATE_SKIP_VERSION, appUpdateInfo.availableVersionCode());
                        }
                    } else {
                        App.getInstance().exitApp();
                    }
                } else {
                    EventReporter.reportUpdateCanceledImmediately();
                }
            }
        }
    }

    /**
     * Dialog shown from settings while checking. Its ok button, if present, dismisses it.
     */
    public static class UpdateToDateDialog extends AppCompatDialog {

        private TextView contentText;
        private TextView titleText;
        private TextView okButton;

        public UpdateToDateDialog(Context context) {
            super(context, R.style.CustomNonFloatingDialogTheme);
            setContentView(R.layout.dialog_update_to_date);

            contentText = findViewById(R.id.tv_content);
            titleText = findViewById(R.id.tv_title);
            okButton = findViewById(R.id.tv_ok);
            if(okButton != null) {
                okButton.setOnClickListener((v)-> {
                    dismiss();
                });
            }
        }

        /**
         * Hides the content text and shows the title and ok button. Callers use this state when no
         * newer version is available.
         */
        public void showOkState() {
            contentText.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
    }
}
