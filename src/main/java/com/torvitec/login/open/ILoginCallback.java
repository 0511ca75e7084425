/*
 * Listener for login outcomes: a boolean-returning prepare hook, success with user info, failure
 * and cancellation.
 */
package com.torvitec.login.open;

import androidx.annotation.Keep;

import com.torvitec.login.model.UserInfo;

@Keep
public interface ILoginCallback {
  boolean onPrepareRequest();

  void onSucceed(UserInfo userInfo);

  void onFailed();

  void onCancelled();
}
