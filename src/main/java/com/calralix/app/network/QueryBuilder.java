/*
 * Mutable description of one request that Api.query reads: method, path, parameters, JSON body,
 * files, expected response type and whether a token is needed. Setters and put overloads fill it,
 * creating the parameter list and file map lazily, and the has methods tell query which body to
 * build. Defaults are a RAW response and a required token; the no-argument constructor leaves the
 * method null, which query rejects.
 */
package com.calralix.app.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBuilder {
    public enum Method {
        PUT, GET, DELETE, POST
    }

    public enum Response {
        JSON, XML, RAW
    }

    private Method mMethod;
    private JSONObject mJSONObject;
    private JSONArray mJSONArray;
    /**
     * Keeps insertion order and allows duplicate keys, with each pair becoming its own key=value
     * in the encoded output.
     */
    private List<BasicNameValuePair> mParams;
    private String mPath;
    /**
     * Keyed by part name, so putting a second file under the same key replaces the first.
     */
    private Map<String, File> mFiles;
    private Response mResponse = Response.RAW;
    private boolean mNeedToken = true;

    public QueryBuilder() {

    }

    public QueryBuilder(Method method) {
        mMethod = method;
    }

    public QueryBuilder(Method method, boolean needToken) {
        mNeedToken = needToken;
        mMethod = method;
    }

    public boolean isNeedToken() {
        return mNeedToken;
    }

    public void setNeedToken(boolean needToken) {
        mNeedToken = needToken;
    }

    /**
     * Creates the list on the first call, which makes hasParams true even if nothing is ever
     * added.
     */
    public List<BasicNameValuePair> getParams() {
        if (mParams == null)
            mParams = new ArrayList<BasicNameValuePair>();
        return mParams;
    }

    public QueryBuilder put(String key, String val) throws Exception {
        getParams().add(new BasicNameValuePair(key, val));
        return this;
    }

    public QueryBuilder put(String key, int val) throws Exception {
        getParams().add(new BasicNameValuePair(key, String.valueOf(val)));
        return this;
    }

    /**
     * Numbers go through String.valueOf, so 2.5 gives "2.5" and a double 1 gives "1.0".
     */
    public QueryBuilder put(String key, double val) throws Exception {
        getParams().add(new BasicNameValuePair(key, String.valueOf(val)));
        return this;
    }

    public QueryBuilder put(String key, float val) throws Exception {
        getParams().add(new BasicNameValuePair(key, String.valueOf(val)));
        return this;
    }

    public QueryBuilder put(String key, File file) throws Exception {
        getFiles().put(key, file);
        return this;
    }

    public Map<String, File> getFiles() {
        if (mFiles == null)
            mFiles = new HashMap<String, File>();
        return mFiles;
    }

    /**
     * True once getFiles has been called, even for an empty map. query then omits the JSON content
     * type and sends a multipart body for a PUT without a JSON object, or a POST without JSON.
     */
    public boolean hasFiles() {
        return mFiles != null;
    }

    /**
     * Replaces any earlier object; query prefers it over a JSON array, files or params when
     * choosing a POST body.
     */
    public QueryBuilder put(JSONObject ob) throws Exception {
        mJSONObject = ob;
        return this;
    }

    public QueryBuilder put(JSONArray ob) throws Exception {
        mJSONArray = ob;
        return this;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public String getPath() {
        return mPath;
    }

    public void setMethod(Method mMethod) {
        this.mMethod = mMethod;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setJSONObject(JSONObject mJSONObject) {
        this.mJSONObject = mJSONObject;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public void setJSONArray(JSONArray mJSONArray) {
        this.mJSONArray = mJSONArray;
    }

    public JSONArray getJSONArray() {
        return mJSONArray;
    }

    public boolean hasParams() {
        return mParams != null;
    }

    public boolean hasJSONObject() {
        return mJSONObject != null;
    }

    public boolean hasJSONArray() {
        return mJSONArray != null;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(Response mResponse) {
        this.mResponse = mResponse;
    }
}
