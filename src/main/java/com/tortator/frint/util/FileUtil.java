package com.tortator.frint.util;

import java.io.File;

public class FileUtil {

    public static int getFileResIdByType(String type) {
        return 0;
    }

    /**
     * Deletes everything below dir, leaving dir itself.
     */
    public static void clearDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
