/*
 * Callbacks for one asynchronous request: start, optional byte progress against the Content-Length
 * total, then at most one of finish or failed.
 */
package com.tortator.frint.api;

public interface IRequestHandler {

    void onRequestStart(ApiRequest req);

    void onRequestProgress(ApiRequest req, int pos, int size);

    void onRequestFinish(ApiRequest req, ApiResponse rsp);

    void onRequestFailed(ApiRequest req, ApiResponse rsp);
}
