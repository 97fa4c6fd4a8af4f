/*
 * Loads majors at three levels from the v1 API, each with the current token. level1 takes no other
 * parameter; level2 and level3 send the id they are given as major_id. Each call returns the
 * started request.
 */
package com.tortator.frint.request;

import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;

import static com.tortator.frint.request.StudentApi.exec;
import static com.tortator.frint.request.StudentApi.params;
import static com.tortator.frint.request.StudentApi.token;

public class MajorApi {

    public static ApiRequest getMajorLevel1(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "major/level1", params("token", token())), handler);
    }

    /**
     * majorId is passed on as it stands, with no check; a null value goes into the pair unchanged.
     */
    public static ApiRequest getMajorLevel2(String majorId, IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "major/level2",
                params("token", token(), "major_id", majorId)), handler);
    }

    public static ApiRequest getMajorLevel3(String majorId, IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV1() + "major/level3",
                params("token", token(), "major_id", majorId)), handler);
    }
}
