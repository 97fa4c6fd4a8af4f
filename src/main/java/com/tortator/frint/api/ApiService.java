/*
 * Contract for running an ApiRequest with handler callbacks, running it synchronously, or aborting
 * it.
 */
package com.tortator.frint.api;

public interface ApiService {

    void exec(ApiRequest req, IRequestHandler handler);

    ApiResponse execSync(ApiRequest req);

    void abort(ApiRequest req, IRequestHandler handler, boolean mayInterruptIfRunning);
}
