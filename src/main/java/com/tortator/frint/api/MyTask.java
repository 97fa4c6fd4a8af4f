/*
 * Gives executeOnExecutor as the only way to start the work. Its FutureTask runs doInBackground on
 * the executor and posts onPostExecute to the main thread. cancel sets a flag that the posted step
 * checks, cancels the future and calls onCancelled, so a cancel at any time before delivery drops
 * the result.
 */
package com.tortator.frint.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * AsyncTask-like helper: onPreExecute runs on the caller's thread, doInBackground on the given
 * executor, then onPostExecute on the main thread unless the task was cancelled.
 */
public abstract class MyTask<Params, Progress, Result> {

    /**
     * Volatile because cancel writes it on the caller's thread while the posted runnable reads it
     * on the main thread.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    private static Handler handler() {
        // A new Handler on the main looper for each post, so onPostExecute always runs on the main
        // thread.
        return new Handler(Looper.getMainLooper());
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final MyTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        onPreExecute();
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time. A cancel between the end of doInBackground and
                        // this point still drops the result.
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }, null);
        future = task;
        // If doInBackground throws, FutureTask keeps the exception and nothing is posted.
        exec.execute(task);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Repeated calls return false, so onCancelled runs once per task.
        if (cancelled) {
            return false;
        }
        cancelled = true;
        // future is null when cancel comes before executeOnExecutor. Then only the flag drops the
        // later result.
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
        onCancelled();
        return true;
    }
}
