/*
 * Gives the other login hooks no-op defaults and returns false from onPrepareRequest, so
 * subclasses implement only the success hook.
 */
package app.core.base.listener;

import com.torvitec.login.open.ILoginCallback;

/** A login callback that only acts on success. */
public abstract class SimpleLoginCallback implements ILoginCallback {
    @Override
    public boolean onPrepareRequest() {
        return false;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onCancelled() {
    }
}
