/*
 * Holds one shared, mutable settings object whose fields start at their defaults.
 */
package lib.common.app;

/** The app's switches from its remote settings. */
public class AppSettings {
    public static final AppSettings instance = new AppSettings();

    /** The record button refuses a press while an upload runs. */
    public boolean touchInterceptEnabled = true;
}
