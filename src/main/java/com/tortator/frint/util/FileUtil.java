package com.tortator.frint.util;

import com.tortator.frint.R;

import java.io.File;

public class FileUtil {

    /**
     * The icon for a document type (its file extension, e.g. "pdf", "pptx"); other types get ic_doc.
     */
    public static int getFileResIdByType(String type) {
        String t = type == null ? "" : type.toLowerCase();
        if (t.equals("pdf")) {
            return R.drawable.ic_pdf;
        } else if (t.startsWith("ppt")) {
            return R.drawable.ic_ppt;
        }
        return R.drawable.ic_doc;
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
