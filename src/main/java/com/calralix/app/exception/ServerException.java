/*
 * Carries a failed server call as one of three things: a response code, a plain message, or a JSON
 * body that the message is read from.
 */
package com.calralix.app.exception;

import org.json.JSONObject;

public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mMessage;

    public ServerException(int responseCode) {
        mResponseCode = responseCode;
    }

    public ServerException(String message) {
        super(message);
    }

    /**
     * Prefers "ExceptionMessage" to "MessageEng". If neither key is present, the message stays
     * null, but the body is still kept for getData.
     */
    public ServerException(JSONObject json) throws Exception {
        mData = json;
        if (json.has("ExceptionMessage")) {
            setMessage(json.getString("ExceptionMessage"));
        } else if (json.has("MessageEng")) {
            setMessage(json.getString("MessageEng"));
        }
    }

    /**
     * Overrides Throwable's message, so text passed to the String constructor is not returned
     * here. Only setMessage or the JSON constructor sets this value.
     */
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    private JSONObject mData;

    public JSONObject getData() {
        return mData;
    }

    private int mResponseCode;

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Returns this so the call can be chained onto a constructor, as in new
     * ServerException(json).setResponseCode(code).
     */
    public ServerException setResponseCode(int responseCode) {
        mResponseCode = responseCode;
        return this;
    }
}
