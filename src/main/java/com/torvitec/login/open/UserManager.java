package com.torvitec.login.open;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.common.helper.TaskHelper;
import lib.login.impl.bind.BindCallback;
import lib.login.impl.bind.BindTask;
import lib.login.impl.config.LoginConfig;
import lib.login.impl.core.BindCallbackWrapper;
import lib.login.impl.core.LoginCallbackWrapper;
import lib.login.impl.core.LoginManager;
import lib.login.impl.core.PhoneLoginCallbackWrapper;
import lib.login.impl.core.UnbindCallbackWrapper;
import lib.login.impl.core.UserInfoStore;
import lib.login.impl.core.VerifyCallbackWrapper;
import lib.login.impl.task.LoginTask;
import lib.login.impl.task.PhoneLoginTask;
import lib.login.impl.task.PhoneVerifyTask;
import lib.login.impl.task.SocialLoginTask;
import lib.login.impl.unbind.UnbindTask;
import lib.login.impl.verify.VerifyTask;

import com.facebook.accountkit.k.i;
import com.torvitec.login.bind.BindRequest;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.unbind.IUnbindCallback;
import com.torvitec.login.unbind.UnbindRequest;
import com.torvitec.login.verify.IVerifyCallback;
import com.torvitec.login.verify.VerifyRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static entry point over one shared LoginManager; each start method is a no-op while a
 * conflicting task is still held.
 */
@Keep
@SuppressWarnings("unused")
public class UserManager {

  private UserManager() {}

  /**
   * Starts a login task for the given request unless a login task is already running.
   *
   * @param activity The caller's activity
   * @param request LoginRequest give detail configuration
   */
  public static void login(Activity activity, LoginRequest request) {
    LoginManager manager = SingletonHolder.instance;
    // A second login while one is running is ignored, not queued; the task field is cleared by
    // code outside this class.
    if (manager.loginTask == null) {
      // Clears earlier tasks before starting, so a new login also logs out the previous state.
      manager.clearTasks(activity);
      manager.loginTask = TaskHelper.createLoginTask(request, new LoginCallbackWrapper(manager, activity));
      ((SocialLoginTask) manager.loginTask).loginFromActivity(activity);
    }
  }

  /**
   * Starts a login task for the given request unless the fragment's activity is gone or a login
   * task is already running.
   *
   * @param fragment The caller's fragment
   * @param request LoginRequest give detail configuration
   */
  public static void login(Fragment fragment, LoginRequest request) {
    LoginManager manager = SingletonHolder.instance;
    // A fragment whose activity is gone is only logged; no callback fires.
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("UserManager", "activity destroyed, login return");
    } else if (manager.loginTask == null) {
      FragmentActivity activity = fragment.requireActivity();
      manager.clearTasks(activity);
      manager.loginTask = TaskHelper.createLoginTask(request, new LoginCallbackWrapper(manager, activity));
      ((SocialLoginTask) manager.loginTask).loginFromFragment(fragment);
    }
  }

  /**
   * Starts a phone login task unless a login task is already running.
   *
   * @param activity The caller's activity
   * @param token token of the phone login
   * @param verifyId verify id of the phone login
   * @param mobile The user's input mobile
   * @param params additional parameters of the phone login
   * @param callback login callback
   */
  public static void phoneLoginContinue(
      Activity activity,
      String token,
      String verifyId,
      String mobile,
      Map<String, String> params,
      ILoginCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (manager.loginTask == null) {
      manager.clearTasks(activity);
      PhoneLoginTask task =
          new PhoneLoginTask(
              token, verifyId, mobile, params, new PhoneLoginCallbackWrapper(manager, callback, activity));
      manager.loginTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * Starts a phone login task unless the fragment's activity is gone or a login task is already
   * running.
   *
   * @param fragment The caller's fragment
   * @param token token of the phone login
   * @param verifyId verify id of the phone login
   * @param mobile The user's input mobile
   * @param params additional parameters of the phone login
   * @param callback login callback
   */
  public static void phoneLoginContinue(
      Fragment fragment,
      String token,
      String verifyId,
      String mobile,
      Map<String, String> params,
      ILoginCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("UserManager", "activity destroyed, login return");
    } else if (manager.loginTask == null) {
      FragmentActivity activity = fragment.requireActivity();
      manager.clearTasks(activity);
      PhoneLoginTask task =
          new PhoneLoginTask(
              token, verifyId, mobile, params, new PhoneLoginCallbackWrapper(manager, callback, activity));
      manager.loginTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * Starts a phone verify task unless a login or verify task is already running.
   *
   * @param activity The caller's activity
   * @param request LoginRequest give detail configuration
   * @param callback verify callback
   */
  public static void phoneLoginPreCheck(
      Activity activity, LoginRequest request, IVerifyCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    // Verify and login exclude each other; a pending verify also blocks this pre-check.
    if (manager.loginTask == null && manager.verifyTask == null) {
      manager.clearTasks(activity);
      PhoneVerifyTask task = new PhoneVerifyTask(request, new VerifyCallbackWrapper(manager, callback));
      manager.verifyTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * Starts a phone verify task unless the fragment's activity is gone or a login or verify task is
   * already running.
   *
   * @param fragment The caller's fragment
   * @param request LoginRequest give detail configuration
   * @param callback verify callback
   */
  public static void phoneLoginPreCheck(
      Fragment fragment, LoginRequest request, IVerifyCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("VerifyManager", "activity destroyed, verify return");
    } else if (manager.loginTask == null && manager.verifyTask == null) {
      manager.clearTasks(fragment.requireActivity());
      PhoneVerifyTask task = new PhoneVerifyTask(request, new VerifyCallbackWrapper(manager, callback));
      manager.verifyTask = task;
      task.startFromFragment(fragment);
    }
  }

  /** Cancels the running tasks. */
  public static void cancel() {
    // Cancels through the manager without clearing the stored user; logout below does the
    // clearing.
    SingletonHolder.instance.cancelTasks();
  }

  /**
   * Logs out the current user.
   *
   * @param context the caller's context
   */
  public static void logout(Context context) {
    SingletonHolder.instance.clearTasks(context);
  }

  /**
   * Whether the user is logged by phone
   *
   * @param userInfo {@link UserInfo}
   * @return true if the user is logged in by phone, other false
   */
  @SuppressWarnings("JavadocReference")
  public static boolean isPhoneUser(UserInfo userInfo) {
    // Phone users carry either the "phone" or "plivo" type string.
    return userInfo != null
        && ("phone".equals(userInfo.getType()) || "plivo".equals(userInfo.getType()));
  }

  /**
   * Whether the user is logged by google
   *
   * @param userInfo {@link UserInfo}
   * @return true if the user is logged in by google, other false
   */
  @SuppressWarnings("JavadocReference")
  public static boolean isGoogleUser(UserInfo userInfo) {
    return userInfo != null && "google".equals(userInfo.getType());
  }

  /**
   * Whether the user is logged by facebook
   *
   * @param userInfo {@link UserInfo}
   * @return true if the user is logged in by facebook, other false
   */
  @SuppressWarnings("JavadocReference")
  public static boolean isFacebookUser(UserInfo userInfo) {
    return userInfo != null && "fb".equals(userInfo.getType());
  }

  /**
   * Whether the user logged in for the first time
   *
   * @param userInfo {@link UserInfo}
   * @return true if the user info is marked as first login, other false
   */
  public static boolean isFirstLogin(UserInfo userInfo) {
    return userInfo != null && userInfo.isFirstLogin();
  }

  /**
   * Register callback to receive login events
   *
   * @param callback {@link ILoginCallback}
   */
  public static void registerLoginCallback(ILoginCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    // Null and duplicate callbacks are skipped, so each listener hears an event once.
    if (callback != null && !manager.loginCallbacks.contains(callback)) {
      manager.loginCallbacks.add(callback);
    }
  }

  /**
   * @return list of registered {@link ILoginCallback}
   */
  public static List<ILoginCallback> getLoginCallbacks() {
    LoginManager manager = SingletonHolder.instance;
    // Returns a copy, so callers can iterate while callbacks register or unregister.
    return new ArrayList<>(manager.loginCallbacks);
  }

  /**
   * Unregister the special {@link ILoginCallback} received login events
   *
   * @param callback {@link ILoginCallback}
   */
  public static void unregisterLoginCallback(final ILoginCallback callback) {
    SingletonHolder.instance.loginCallbacks.remove(callback);
  }

  /** Unregister all {@link ILoginCallback} received login events */
  public static void unregisterAllLoginCallbacks() {
    SingletonHolder.instance.loginCallbacks.clear();
  }

  /** @return the running task of the given task type, or null */
  public static LoginTask getTask(int taskType) {
    LoginManager manager = SingletonHolder.instance;
    LoginTask task;
    // Several task type numbers share one slot: 1 to 3 map to the login task and 4 and 6 to the
    // verify task, so only one task of each group can run.
    switch (taskType) {
      case 1:
      case 2:
      case 3:
        task = manager.loginTask;
        break;
      case 4:
      case 6:
        task = manager.verifyTask;
        break;
      case 5:
        task = manager.bindTask;
        break;
      case 7:
        task = manager.unbindTask;
        break;
      default:
        task = null;
        break;
    }
    return task;
  }

  /** sync user info to local storage */
  @SuppressWarnings("unused")
  public static void syncUserInfo(UserInfo userInfo) {
    UserInfoStore store = SingletonHolder.instance.userInfoStore;
    // Before init the store is null and syncing does nothing.
    if (store != null) {
      store.syncUserInfo(userInfo);
    }
  }

  /**
   * @return the stored user info, or null if not initialized
   */
  public static UserInfo getUserInfo() {
    UserInfoStore store = SingletonHolder.instance.userInfoStore;
    return store != null ? store.getUserInfo() : null;
  }

  /**
   * Local cache check of login is successful
   *
   * @return true if the user is logged in, otherwise false
   */
  public static boolean isLogin() {
    UserInfoStore store = SingletonHolder.instance.userInfoStore;
    boolean loggedIn = false;
    if (store != null) {
      // Loads the stored user lazily into the store's cache on first check.
      if (store.userInfo == null) {
        store.userInfo = store.getUserInfo();
      }
      UserInfo userInfo = store.userInfo;
      // Logged in means a cached user with a non-empty token.
      if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
        loggedIn = true;
      }
    }
    return loggedIn;
  }

  /**
   * Starts a verify task unless a login or verify task is already running.
   *
   * @param activity The caller's activity
   * @param request VerifyRequest parameter
   * @param callback verify callback
   */
  public static void verify(Activity activity, VerifyRequest request, IVerifyCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    // Unlike phoneLoginPreCheck, plain verify does not clear earlier tasks.
    if (manager.loginTask == null && manager.verifyTask == null) {
      VerifyTask task = new VerifyTask(request, new VerifyCallbackWrapper(manager, callback));
      manager.verifyTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * Starts a verify task unless the fragment's activity is gone or a login or verify task is
   * already running.
   *
   * @param fragment The caller's fragment
   * @param request VerifyRequest parameter
   * @param callback verify callback
   */
  public static void verify(Fragment fragment, VerifyRequest request, IVerifyCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("VerifyManager", "activity destroyed, verify return");
    } else if (manager.loginTask == null && manager.verifyTask == null) {
      VerifyTask task = new VerifyTask(request, new VerifyCallbackWrapper(manager, callback));
      manager.verifyTask = task;
      task.startFromFragment(fragment);
    }
  }

  /**
   * Stores the user info: without a token it is synced, with a token it is saved.
   *
   * @param userInfo {@link UserInfo} to store
   */
  public static void saveUserInfo(UserInfo userInfo) {
    LoginManager manager = SingletonHolder.instance;
    if (manager.userInfoStore != null) {
      // Throws NullPointerException for a null userInfo once init has run; before init nothing
      // happens.
      if (TextUtils.isEmpty(userInfo.getToken())) {
        manager.userInfoStore.syncUserInfo(userInfo);
      } else {
        manager.userInfoStore.saveUserInfo(userInfo);
      }
    }
  }

  /**
   * @param activity The caller's activity
   * @param request BindRequest parameter
   * @param callback {@link BindCallback} bind callback
   */
  public static void bind(Activity activity, BindRequest request, BindCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    // Bind is blocked by a running login or bind, but not by a running verify or unbind.
    if (manager.loginTask == null && manager.bindTask == null) {
      BindTask task = new BindTask(request, new BindCallbackWrapper(manager, callback));
      manager.bindTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * @param fragment The caller's fragment
   * @param request BindRequest parameter
   * @param callback {@link BindCallback} bind callback
   */
  public static void bind(Fragment fragment, BindRequest request, BindCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("UserManager", "activity destroyed, bind return");
    } else if (manager.loginTask == null && manager.bindTask == null) {
      BindTask task = new BindTask(request, new BindCallbackWrapper(manager, callback));
      manager.bindTask = task;
      task.startFromFragment(fragment);
    }
  }

  /**
   * Starts an unbind task unless a login or unbind task is already running.
   *
   * @param activity The caller's activity
   * @param request Unbind parameter
   * @param callback {@link IUnbindCallback} unbind callback
   */
  public static void unBind(Activity activity, UnbindRequest request, IUnbindCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (manager.loginTask == null && manager.unbindTask == null) {
      UnbindTask task = new UnbindTask(request, new UnbindCallbackWrapper(manager, callback));
      manager.unbindTask = task;
      task.startFromActivity(activity);
    }
  }

  /**
   * Starts an unbind task unless the fragment's activity is gone or a login or unbind task is
   * already running.
   *
   * @param fragment The caller's fragment
   * @param request Unbind parameter
   * @param callback {@link IUnbindCallback} unbind callback
   */
  public static void unBind(Fragment fragment, UnbindRequest request, IUnbindCallback callback) {
    LoginManager manager = SingletonHolder.instance;
    if (!TaskHelper.isFragmentAlive(fragment)) {
      Log.d("VerifyManager", "activity destroyed, verify return");
    } else if (manager.loginTask == null && manager.unbindTask == null) {
      UnbindTask task = new UnbindTask(request, new UnbindCallbackWrapper(manager, callback));
      manager.unbindTask = task;
      task.startFromFragment(fragment);
    }
  }

  /** initialize method */
  public static void init(Context context, LoginConfig loginConfig) {
    LoginManager manager = SingletonHolder.instance;
    Context applicationContext = context.getApplicationContext();
    com.facebook.accountkit.k.f.b_2 initialized = com.facebook.accountkit.k.f.b_2.INITIALIZED;
    com.facebook.accountkit.k.f initializer = com.facebook.accountkit.k.a.a;
    // The state check runs outside the lock; the state is not read again inside it, so two callers
    // passing this check together both run the setup.
    if (initializer.b != initialized) {
      synchronized (initializer) {
        Context appContext = applicationContext.getApplicationContext();
        ApplicationInfo info = null;
        // Calls ClipboardUIManager.getInstance with the application context when the class exists.
        try {
          Method declaredMethod =
              Class.forName("android.sec.clipboard.ClipboardUIManager")
                  .getDeclaredMethod("getInstance", Context.class);
          declaredMethod.setAccessible(true);
          declaredMethod.invoke(null, appContext);
        } catch (Exception ignored) {
        }
        try {
          info =
              appContext
                  .getPackageManager()
                  .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Without readable metadata the initializer is marked FAILED, but the user store below is
        // still created.
        Bundle metaData = info != null ? info.metaData : null;
        if (metaData != null) {
          String appName = metaData.getString("com.facebook.accountkit.ApplicationName");
          // An empty or missing application name falls back to "Sample App".
          String name = TextUtils.isEmpty(appName) ? "Sample App" : appName;
          LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
          i accountKitHelper = new i(broadcastManager);
          initializer.a =
              new com.facebook.accountkit.k.f.a(appContext, name, accountKitHelper, loginConfig);
          initializer.b = initialized;
        } else {
          initializer.b = com.facebook.accountkit.k.f.b_2.FAILED;
        }
      }
    }
    // Runs on every init call, replacing the store and dropping its cached user.
    manager.userInfoStore = new UserInfoStore(context);
  }

  /**
   * Holder class: the manager is created on first access, and class loading makes that creation
   * thread-safe.
   */
  public static class SingletonHolder {
    public static final LoginManager instance = new LoginManager();
  }
}
