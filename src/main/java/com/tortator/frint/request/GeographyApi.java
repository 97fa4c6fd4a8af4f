/*
 * Starts the geography lookups on the v1 API: print shops for a school, the provinces, and the
 * schools of a province. Each call builds its parameters with StudentApi's helpers, starts the
 * request and returns it, so the handler can match the response.
 */
package com.tortator.frint.request;

import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;

import static com.tortator.frint.request.StudentApi.exec;
import static com.tortator.frint.request.StudentApi.params;
import static com.tortator.frint.request.StudentApi.token;

public class GeographyApi {

    public static ApiRequest getPrintShops(int schoolId, IRequestHandler handler) {
        // Sends only the school id, with no token, unlike the province and school lists.
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "geography/shops",
                params("school", String.valueOf(schoolId))), handler);
    }

    public static ApiRequest getProvinceList(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "geography/provinces", params("token", token())), handler);
    }

    public static ApiRequest getSchoolList(int provinceId, IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "geography/schools",
                params("token", token(), "province_id", String.valueOf(provinceId))), handler);
    }
}
