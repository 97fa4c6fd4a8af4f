/*
 * Lists the student's hongbao and asks the server to dispatch one for an order, both on the v1 API
 * with the current token.
 */
package com.tortator.frint.request;

import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;

import static com.tortator.frint.request.StudentApi.exec;
import static com.tortator.frint.request.StudentApi.params;
import static com.tortator.frint.request.StudentApi.token;

public class HongbaoApi {

    public static ApiRequest listHongbao(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "hongbao/list", params("token", token())), handler);
    }

    public static ApiRequest dispatchHongbao(int orderId, IRequestHandler handler) {
        // The order id is sent as a decimal string in the POST form.
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "hongbao/dispatch",
                params("token", token(), "order_id", String.valueOf(orderId))), handler);
    }
}
