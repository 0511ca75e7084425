/* Stand-in for the IM kit's login callback (the IM SDK is not available); see LoginHelper. */
package shared.base.imkit.login.callback;

public interface LoginCallback {
    void onSuccess(Object data);

    void onError(String msg, int errCode, String errMsg);
}
