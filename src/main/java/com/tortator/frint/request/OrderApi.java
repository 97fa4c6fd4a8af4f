/*
 * Order calls on the v1 API, each sending the current token: the order list, pay info, cancel,
 * refund and create. Reads use GET and changes use POST. Integer ids are sent as decimal strings,
 * for example orderId 42 becomes "42".
 */
package com.tortator.frint.request;

import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.Hongbao;

import static com.tortator.frint.request.StudentApi.exec;
import static com.tortator.frint.request.StudentApi.params;
import static com.tortator.frint.request.StudentApi.token;

public class OrderApi {

    public static ApiRequest getOrderList(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "order/list", params("token", token())), handler);
    }

    public static ApiRequest getPayInfo(int orderId, IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "order/pay_info",
                params("token", token(), "order_id", String.valueOf(orderId))), handler);
    }

    /**
     * Cancel and refund send the same two parameters and differ only in the path.
     */
    public static ApiRequest cancelOrder(int orderId, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "order/cancel",
                params("token", token(), "order_id", String.valueOf(orderId))), handler);
    }

    public static ApiRequest refund(int orderId, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "order/refund",
                params("token", token(), "order_id", String.valueOf(orderId))), handler);
    }

    /**
     * @param hongbao the hongbao to use, or null
     */
    public static ApiRequest createOrder(int printShopId, Hongbao hongbao, String address, IRequestHandler handler) {
        // With no hongbao, a hongbao_id pair with a null value is still added, not left out. The
        // eight strings pair up as token, printshop_id, hongbao_id and delivery_address.
        return exec(ApiRequest.apiPost(Environment.getDominV1() + "order/create",
                params("token", token(), "printshop_id", String.valueOf(printShopId),
                        "hongbao_id", hongbao == null ? null : String.valueOf(hongbao.id),
                        "delivery_address", address)), handler);
    }
}
