package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ShareSDK host: no platform app is reached. It records each share that the app
 * hands it (platform, text, url, image), so a run can read what was shared where.
 */
public class ShareSDK {
    private static final List<String[]> shares = new ArrayList<String[]>();

    public static void initSDK(Context context) {
    }

    /**
     * Records one share: platform name, text, url and image path.
     */
    public static synchronized void share(String platform, String text, String url, String imagePath) {
        shares.add(new String[] {platform, text, url, imagePath});
    }

    public static synchronized List<String[]> shares() {
        return new ArrayList<String[]>(shares);
    }
}
