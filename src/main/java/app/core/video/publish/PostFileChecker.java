/*
 * Checks a video path before posting. A null, missing or directory path gives "no_file", a
 * zero-length file gives "empty_file", and anything else gives "".
 */
package app.core.video.publish;

import java.io.File;

/** Why a video can't be posted ("no_file", "empty_file"), or "" when it can. */
public class PostFileChecker {
    public static String check(String videoPath) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return "no_file";
        }
        return new File(videoPath).length() == 0 ? "empty_file" : "";
    }
}
