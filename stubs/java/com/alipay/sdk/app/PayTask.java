package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. It never takes money: every payment answers "not paid"
 * (resultStatus 6001, cancelled by the user), unless a test itself calls answerPaid(true).
 */
public class PayTask {
    private static volatile boolean paid;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes the following payments answer 9000 (paid) or not.
     */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * The pay request text handed to the last pay() call.
     */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        String status = paid ? "9000" : "6001";
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消") + "};result={}";
    }
}
