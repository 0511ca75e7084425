/*
 * Turns the login library's result into navigation: only success acts, opening the cash centre
 * from the same activity with the from-stack carried in its intent.
 */
package b.a.a.c1;

import android.app.Activity;

import com.mx.welvilor.cash.activity.CashCenterActivity;
import com.mx.welvilor.fromstack.FromStack;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;

/** Login from an H5 page's wallet: once signed in, goes on to the cash centre. */
public class LoginCallback implements ILoginCallback {
    private final Activity activity;

    public LoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPrepareRequest() {
        return false;
    }

    @Override
    public void onSucceed(UserInfo userInfo) {
        // The login may end after the page was closed, and no screen is started from a finishing
        // activity.
        if (!activity.isFinishing()) {
            CashCenterActivity.startCashCenter(activity, "h5Page", FromStack.fromIntent(activity.getIntent()));
        }
    }

    /**
     * Failure and cancel leave the page as it was.
     */
    @Override
    public void onFailed() {
    }

    @Override
    public void onCancelled() {
    }
}
