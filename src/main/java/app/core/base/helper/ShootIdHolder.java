/*
 * A single process-wide static slot that any code may read or reset.
 */
package app.core.base.helper;

/** The id of the video being made, from the first shot or pick to the post; null before one starts. */
public class ShootIdHolder {
    public static String shootId;
}
