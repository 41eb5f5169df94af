/*
 * Callbacks a background job supplies to ConcurrentManager, which calls them around the work done
 * in runInBackground.
 */
package com.calralix.app.network;

public interface IAsyncExecute<T> {
    public boolean isAllowRun();

    public void onPreExecute();

    public T runInBackground() throws Exception;

    public void onPostExecute(T result);

    public void onException(Exception exception);

    public void onCancelled();

    public void free();
}
