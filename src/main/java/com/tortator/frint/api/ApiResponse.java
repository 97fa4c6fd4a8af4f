/*
 * Wraps the outcome of one HTTP call: a status code, response headers, the raw body, and an error
 * that is null, a message string or an exception. When a body is present, the constructor parses
 * it as a JSON object with result, message and error fields and derives failure from them.
 * isSucceed is simply whether error ended up null. Timeouts and failures before any response
 * produce instances with status 0 and no body.
 */
package com.tortator.frint.api;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ApiResponse {

    private int statusCode;
    private List<NameValuePair> headers;
    private byte[] data;
    private String msg;
    private Object error;

    public ApiResponse() {
    }

    public static ApiResponse createTimeoutResponse() {
        ApiResponse res = new ApiResponse();
        // The timeout response has no body and status 0, and it fills both message and error with
        // the same fixed text so that it reads as failed.
        res.msg = "\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\u54e6";
        res.error = "\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\u54e6";
        return res;
    }

    public ApiResponse(int statusCode, List<NameValuePair> headers, byte[] data, Object error) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
        this.error = error;

        // responses served by Aliyun OSS are not parsed
        if (headers != null) {
            // A Server header whose value contains the storage marker skips JSON parsing, leaving
            // msg null and error as passed in.
            for (NameValuePair header: headers) {
                if (header.getName().equalsIgnoreCase("Server")) {
                    if (header.getValue().contains("AliyunOSS")) {
                        return;
                    }
                }
            }
        }

        if (data != null) {
            String str = stringData();
            Log.d("ApiResponse", str);
            try {
                JSONObject body = new JSONObject(str);
                msg = body.optString("message");
                // With {"result":"fail","message":"busy"}, error becomes "busy". With
                // {"result":"success"} and no error key, error stays null, so isSucceed is true. A
                // missing message yields an empty string.
                String result = body.optString("result", null);
                if (result != null) {
                    if (!"success".equalsIgnoreCase(result)) {
                        this.error = msg;
                    }
                }

                if (this.error == null) {
                    this.error = body.optString("error", null);
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Any parse failure, including a non-JSON body, marks the response failed with the
                // fixed text.
                msg = "\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\u54e6";
                this.error = "\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\u54e6";
            }
        }
    }

    public byte[] rawData() {
        return data;
    }

    public String stringData() {
        // Returns null if data is null or cannot be decoded as UTF-8.
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public int statusCode() {
        return statusCode;
    }

    public List<NameValuePair> headers() {
        return headers;
    }

    public String errorMsg() {
        // An exception reports its own message and any other error object its string form; no
        // error gives an empty string.
        if (error != null) {
            return error instanceof Exception ? ((Exception) error).getMessage() : error.toString();
        }
        return "";
    }

    public String message() {
        return msg;
    }

    public boolean isSucceed() {
        return error == null;
    }

}
