package com.tortator.frint.util;

public class ShareUtil {

    public static void share(String platform, String url, String imagePath) {
    }
}
