/*
 * Holds the helpers that the other request classes import statically (exec, params, token), plus
 * the student account calls. exec hands a request and its handler to the application's api service
 * and returns the same request object. params turns alternating names and values into form pairs.
 * The calls used before login (login, SMS, register, reset, check_register) send cellphone without
 * a token; info and update_info send the token.
 */
package com.tortator.frint.request;

import com.tortator.frint.FrintApplication;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Student account calls. Each starts its request and returns it, so the handler can tell the
 * responses apart by identity.
 */
public class StudentApi {

    /**
     * Returns req itself, the object handed to the service, so handlers can compare the response's
     * request by identity with the stored one.
     */
    static ApiRequest exec(ApiRequest req, IRequestHandler handler) {
        FrintApplication.instance().apiService().exec(req, handler);
        return req;
    }

    /**
     * Names sit at even indexes and values at odd ones: ("token", t, "order_id", "7") gives two
     * pairs. An odd count throws ArrayIndexOutOfBoundsException on the last name. Null values are
     * kept as they are.
     */
    static List<NameValuePair> params(String... namesAndValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return params;
    }

    /**
     * Read anew each time a request is built, not cached here, so each request carries the
     * application's token at that moment.
     */
    static String token() {
        return FrintApplication.instance().token();
    }

    public static ApiRequest login(String phone, String password, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "student/login",
                params("cellphone", phone, "password", password)), handler);
    }

    /**
     * @param reason "student_register" or "reset_password"
     */
    public static ApiRequest sendVerifySMS(String phone, String reason, IRequestHandler handler) {
        // reason is sent exactly as given; nothing here checks it against the two documented
        // values.
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "sms/send_verify_code",
                params("cellphone", phone, "reason", reason)), handler);
    }

    public static ApiRequest registerUser(String phone, String password, String verifyCode, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "student/register",
                params("cellphone", phone, "password", password, "verify_code", verifyCode)), handler);
    }

    public static ApiRequest resetPassword(String phone, String password, String verifyCode, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "student/reset_password",
                params("cellphone", phone, "password", password, "verify_code", verifyCode)), handler);
    }

    public static ApiRequest checkRegister(String phone, IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "student/check_register",
                params("cellphone", phone)), handler);
    }

    public static ApiRequest getInfo(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "student/info", params("token", token())), handler);
    }

    /**
     * @param json the fields to change, as UserProfile.getUpdateJson() gives them
     */
    public static ApiRequest updateInfo(String json, IRequestHandler handler) {
        // The whole JSON text travels as the single form value "info".
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "student/update_info",
                params("token", token(), "info", json)), handler);
    }
}
