/* Stand-in for the ad SDK's event names. */
package lib.ads.sdk.common.analytics;

public final class AnalyticsEvent {
    public static final String LEADGEN_FORM_SHOWN = "leadGenFormShown";
    public static final String LEADGEN_FORM_SUBMITTED = "leadGenFormSubmitted";

    private AnalyticsEvent() {
    }
}
