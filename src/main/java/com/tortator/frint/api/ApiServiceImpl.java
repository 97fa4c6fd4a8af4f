/*
 * Executes ApiRequests with the Apache HTTP client, either on a small thread pool with handler
 * callbacks or synchronously on the caller's thread. exec registers a Task per request object in
 * runningTasks and arms a 20-second timeout. The task builds the HTTP request, reads the response
 * (reporting progress when Content-Length is known) and turns it into an ApiResponse. Normal
 * completion, the timeout and abort all race to remove the request's entry from runningTasks. The
 * handler is called only by an onPostExecute that wins that removal, so it gets at most one finish
 * or failed callback per exec.
 */
package com.tortator.frint.api;

import android.util.Log;

import com.tortator.frint.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApiServiceImpl implements ApiService {

    private static final boolean DEBUG = true;
    private static final String TAG = "ApiService";

    private final ConcurrentLinkedQueue<HttpClient> httpClients = new ConcurrentLinkedQueue<HttpClient>();
    /**
     * Keyed by request identity. An entry means the request was started and its result has not yet
     * been delivered or aborted.
     */
    private final ConcurrentHashMap<ApiRequest, Task> runningTasks = new ConcurrentHashMap<ApiRequest, Task>();
    private final ScheduledExecutorService scheduledExecutorService;
    private Executor executor;
    {
        scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        // Because the queue is unbounded, work beyond two running tasks waits in the queue rather
        // than starting extra threads.
        executor = new ThreadPoolExecutor(2, 5, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void exec(final ApiRequest req, IRequestHandler handler) {
        final Task task = new Task(req, handler);
        // putIfAbsent makes the check and the registration atomic. A second exec with the same
        // request object while the first is pending is rejected with only a log line, and its
        // handler gets no callbacks.
        Task prev = runningTasks.putIfAbsent(req, task);
        if (prev == null) {
            task.executeOnExecutor(executor);
            // report a timeout if the task is still running after 20 seconds
            scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    // The timer fires in every case. If the task already delivered, onPostExecute
                    // finds no entry and does nothing; otherwise the handler receives the timeout
                    // response as a failure.
                    task.cancel(true);
                    task.onPostExecute(ApiResponse.createTimeoutResponse());
                }
            }, 20L, TimeUnit.SECONDS);
        } else {
            Log.w(TAG, "cannot exec duplicate request. Abort");
        }
    }

    @Override
    public ApiResponse execSync(final ApiRequest req) {
        // Runs the request on the calling thread with no handler, no registration and no timeout.
        // onPreExecute is never reached, which matters because it dereferences the handler.
        return new Task(req, null).doInBackground();
    }

    @Override
    public void abort(ApiRequest req, IRequestHandler handler, boolean mayInterruptIfRunning) {
        Task t = runningTasks.get(req);
        if (t != null) {
            // Only the handler that started the request can abort it, compared by reference.
            if (t.handler == handler) {
                // Removing the entry before cancelling means any later onPostExecute, including
                // the timeout's, delivers nothing.
                runningTasks.remove(req, t);
                t.cancel(mayInterruptIfRunning);
            }
        }
    }

    private HttpClient getHttpClient() {
        DefaultHttpClient httpclient = null;
        try {
            // Builds a fresh client on each call: HTTP/1.1, a UTF-8 content charset, plain sockets
            // on port 80 and strict hostname checking on 443, behind a thread-safe connection
            // manager. Any setup exception falls back to a default client.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);

            httpclient = new DefaultHttpClient(cm, params);
        } catch (Exception e){
            httpclient = new DefaultHttpClient();
        }
        return httpclient;
    }

    private void recycleHttpClient(HttpClient hc) {
        // The client is kept only while the queue holds fewer than four.
        if (hc != null && httpClients.size() < 4) {
            httpClients.add(hc);
        }
    }

    /**
     * Covers one request's lifecycle. req and handler are fixed, while httpRequest is set once the
     * request is built so that cancellation can abort it.
     */
    protected class Task extends MyTask<Void, Integer, ApiResponse> {

        protected final ApiRequest req;
        protected final IRequestHandler handler;
        protected HttpUriRequest httpRequest;

        public Task(ApiRequest req, IRequestHandler handler) {
            this.req = req;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            // Assumes a non-null handler.
            handler.onRequestStart(req);

            super.onPreExecute();
        }

        /**
         * A method other than GET, POST or PUT leaves uriRequest null. The resulting exception
         * becomes a failed response in doInBackground.
         */
        protected HttpUriRequest getUriRequest() throws Exception {
            HttpUriRequest uriRequest = null;

            if ("GET".equals(req.method())) {
                uriRequest = new HttpGet(req.url());
            } else if ("POST".equals(req.method())) {
                uriRequest = new HttpPost(req.url());
                ((HttpPost) uriRequest).setEntity(req.entity());
            } else if ("PUT".equals(req.method())) {
                uriRequest = new HttpPut(req.url());
                ((HttpPut) uriRequest).setEntity(req.entity());
            }

            // User-Agent goes first, then the request's own headers in list order. A caller header
            // with the same name is added as a second header rather than replacing it.
            uriRequest.addHeader("User-Agent", Util.getUserAgent());

            if (req.headers() != null) {
                for (int i = 0; i < req.headers().size(); i++) {
                    uriRequest.addHeader(req.headers().get(i).getName(),
                            req.headers().get(i).getValue());
                }
            }

            return uriRequest;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            HttpClient hc = null;
            try {
                httpRequest = getUriRequest();

                hc = getHttpClient();

                HttpResponse hr = hc.execute(httpRequest);
                int code = hr.getStatusLine().getStatusCode();

                // Stays 0 if the header is missing, zero or not a number, which selects the single
                // read without progress.
                int contentLength = 0;
                List<NameValuePair> headers = new ArrayList<NameValuePair>(8);
                for (Header header : hr.getAllHeaders()) {
                    if (header.getName().equalsIgnoreCase(HTTP.CONTENT_LEN)) {
                        try {
                            contentLength = Integer.parseInt(header.getValue());
                        } catch (NumberFormatException e) {
                        }
                    }
                    headers.add(new BasicNameValuePair(header.getName(), header.getValue()));
                }

                byte[] data;
                HttpEntity entity = hr.getEntity();
                if (entity == null) {
                    // A status that carries no body (204, 304) has no entity.
                    data = null;
                } else if (contentLength == 0) {
                    // With the length unknown, the entity is read in one call and no progress is
                    // reported.
                    data = EntityUtils.toByteArray(entity);
                } else {
                    InputStream is = null;
                    try {
                        is = entity.getContent();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int pos = 0;
                        int l;
                        // Example: Content-Length 2500 with full 1024-byte reads reports 1024,
                        // 2048, then 2500, each paired with the total 2500.
                        while ((l = is.read(buf)) > 0) {
                            pos += l;
                            bos.write(buf, 0, l);

                            onProgressUpdate(pos, contentLength);
                        }
                        data = bos.toByteArray();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
                if (entity != null) {
                    // Consuming the entity releases the underlying connection after the body has
                    // been read.
                    entity.consumeContent();
                }

                return new ApiResponse(code, headers, data, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as an unsupported method, a network error or an aborted
                // request, yields status 0 with the exception as the error, so errorMsg returns
                // its message.
                return new ApiResponse(0, null, null, e);
            } finally {
                recycleHttpClient(hc);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The handler is null for execSync tasks, so their progress is dropped.
            if (handler != null) {
                handler.onRequestProgress(req, values[0], values[1]);
            }
        }

        @Override
        protected void onCancelled() {
            if (httpRequest != null) {
                // Aborts the HTTP request if it has been built.
                httpRequest.abort();
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // remove(req, this) succeeds for only one caller and only while this task is still
            // registered.
            if (runningTasks.remove(req, this)) {
                if (result.isSucceed()) {
                    handler.onRequestFinish(req, result);
                } else {
                    handler.onRequestFailed(req, result);
                }
                if (DEBUG) {
                    StringBuilder sb = new StringBuilder();
                    // The log label follows whether a body exists, not isSucceed, so a body with a
                    // failing result is logged as finish.
                    if (result.rawData() != null) {
                        sb.append("finish (");
                    } else {
                        sb.append("fail (");
                    }
                    sb.append(req.method()).append(',');
                    sb.append(result.statusCode());
                    sb.append(") ").append(req.url());
                    Log.d(TAG, sb.toString());
                }
            }
        }
    }
}
