/*
 * Runs an IAsyncExecute on an AsyncTask. The work goes to a background thread, its result or
 * exception comes back to the main thread, and free follows either outcome.
 */
package com.calralix.app.network;

import android.os.AsyncTask;

import com.calralix.app.utils.Logger;

public class ConcurrentManager {
    public static <T> AsyncTask<Void, Void, T> execute(IAsyncExecute<T> exec) {
        return runWorker(exec);
    }

    @SuppressWarnings("unchecked")
    private static <T> AsyncTask<Void, Void, T> runWorker(final IAsyncExecute<T> exec) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
            // Set on the background thread and read in onPostExecute; a non-null value means the
            // result is dropped and onException is called instead.
            private Exception mException;

            @Override
            protected T doInBackground(Void... params) {
                T res = null;
                try {
                    res = exec.runInBackground();
                } catch (Exception e) {
                    mException = e;
                }
                return res;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(T result) {
                try {
                    if (mException != null) {
                        exec.onException(mException);
                    } else {
                        exec.onPostExecute(result);
                    }
                    // free runs after either callback, but is skipped if that callback throws,
                    // since both share this try.
                    exec.free();
                } catch (Exception e) {
                    Logger.e(e);
                }

            }

            @Override
            protected void onPreExecute() {
                exec.onPreExecute();
            }
        };

        // If isAllowRun refuses, the task is returned without being started and no other callback
        // runs.
        if (exec.isAllowRun())
            task.execute();
        return task;
    }
}
