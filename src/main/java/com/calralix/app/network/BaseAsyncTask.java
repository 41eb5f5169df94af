/*
 * Default IAsyncExecute callbacks for subclasses to override as needed: failures are only logged,
 * every other hook does nothing, and running is always allowed.
 */
package com.calralix.app.network;

import com.calralix.app.utils.Logger;

public abstract class BaseAsyncTask<T> implements IAsyncExecute<T> {

    @Override
    public void onException(Exception ex) {
        Logger.e(ex);
    }

    @Override
    public void onPostExecute(T result) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void free() {

    }

    @Override
    public boolean isAllowRun() {
        return true;
    }

}
