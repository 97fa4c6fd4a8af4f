/*
 * Static helpers: the mainland phone-number pattern, the User-Agent string with OS release and
 * device model, and dp-to-pixel conversion.
 */
package com.tortator.frint.util;

import android.os.Build;

import com.tortator.frint.FrintApplication;

public class Util {
    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    public static final String phoneNumberRegex = "^1[3-9]\\d{9}$";

    public static String getUserAgent() {
        return String.format("Frint/1.0 (Android %s; %s)", Build.VERSION.RELEASE, Build.MODEL);
    }

    public static int dp2px(int dp) {
        float density = FrintApplication.instance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: 3 dp
        // at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * density + 0.5f);
    }
}
