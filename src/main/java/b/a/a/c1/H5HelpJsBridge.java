/*
 * Binds the generic page bridge to the help activity, so its webView field must already be set
 * when this bridge is built.
 */
package b.a.a.c1;

import com.mx.welvilor.h5.H5HelpPageActivity;

/** The help page's "clientBridge": the page bridge over the help activity's own web view. */
public class H5HelpJsBridge extends H5JsBridge {
    public H5HelpJsBridge(H5HelpPageActivity activity) {
        super(activity, activity.webView);
    }
}
