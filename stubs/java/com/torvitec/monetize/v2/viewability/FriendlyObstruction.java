/* Stand-in for the ad SDK's viewability (OM) types: a view over an ad slot that does not hide the ad. */
package com.torvitec.monetize.v2.viewability;

import android.view.View;

public class FriendlyObstruction {
    public final View view;
    public final String purpose;
    public final String reason;

    public FriendlyObstruction(View view, String purpose, String reason) {
        this.view = view;
        this.purpose = purpose;
        this.reason = reason;
    }
}
