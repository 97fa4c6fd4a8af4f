package com.tortator.frint.util;

import cn.sharesdk.framework.ShareSDK;

public class ShareUtil {
    private static final String SHARE_TEXT = "纷印：校园云打印";

    /**
     * Shares the link to the named ShareSDK platform (Wechat.NAME, QQ.NAME, ...).
     * @param imagePath a local image to share with it, or null
     */
    public static void share(String platform, String url, String imagePath) {
        ShareSDK.share(platform, SHARE_TEXT + " " + url, url, imagePath);
    }
}
