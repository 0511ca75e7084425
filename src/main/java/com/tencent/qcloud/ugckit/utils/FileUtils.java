/*
 * Null-tolerant static file helpers that return false instead of throwing when the path is null,
 * the file is missing or an I/O step fails.
 */
package com.tencent.qcloud.ugckit.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers of the video kit. */
public class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Copies [from] to [to], making its folder; false when there is nothing to copy or it fails. */
    public static boolean copy(String from, String to) {
        if (!exists(from) || to == null) {
            return false;
        }
        try {
            File target = new File(to);
            // The target folder is created first. If that fails, Files.copy throws and the method
            // returns false.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // An existing target file is overwritten.
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
