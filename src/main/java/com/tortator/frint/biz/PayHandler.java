/*
 * Turns a payment result posted as a message into user feedback. A message with what equal to
 * SDK_PAY_FLAG carries a result string, which PayResult wraps so its status can be read. "9000"
 * calls onPaySuccess. "8000" only shows a result-being-confirmed toast. Every other status calls
 * onPayFail. Subclasses override the two hooks, which by default just show toasts.
 */
package com.tortator.frint.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortator.frint.FrintApplication;

public class PayHandler extends Handler {
    public static final int SDK_PAY_FLAG = 1;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj must be a String here, or the cast throws ClassCastException.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(FrintApplication.instance(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    onPayFail();
                }
                break;
            }
            default:
                break;
        }
        // Drops the reference to the result string once the message has been handled.
        msg.obj = null;
    }

    protected void onPayFail() {
        Toast.makeText(FrintApplication.instance(), "支付失败", Toast.LENGTH_SHORT).show();
    }

    protected void onPaySuccess() {
        Toast.makeText(FrintApplication.instance(), "支付成功", Toast.LENGTH_SHORT).show();
    }
}
