/*
 * Builds and sends one HTTP request per query call from a QueryBuilder description, and turns the
 * response into a result object or an exception. query picks the request class from the method and
 * sets JSON headers. When a token is needed and none is held, it first authenticates with the
 * stored user's credentials. It then attaches at most one body, runs the request on a fresh
 * DefaultHttpClient and reads the reply according to its status code. The token lives in a single
 * static field shared by every caller, read through getToken and replaced through setToken.
 */
package com.calralix.app.network;

import android.content.Context;
import android.util.Log;

import com.tv2.sprottracker.R;
import com.calralix.app.GlobalApp;
import com.calralix.app.SharedConstants;
import com.calralix.app.data.UserInfo;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.exception.ServerException;
import com.calralix.app.model.User;
import com.calralix.app.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Api {

    /**
     * Held for the whole process and shared by all threads; null means no token, which makes query
     * try to authenticate before any request that needs one.
     */
    private static String sToken = null;

    public static void handleException(Exception ex, Context context) {
        Api.handleException(ex, context, R.string.error);
    }

    /**
     * Every exception ends in Logger.e: a ServerException is logged directly, and any other is
     * rethrown inside the try and logged by the catch, so nothing leaves this method.
     */
    public static void handleException(Exception ex, Context context, int messageId) {
        try {
            if (ex instanceof ServerException) {
                Logger.e(ex);
            } else {
                throw ex;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static String getToken() {
        return sToken;
    }

    public static void setToken(String token) {
        sToken = token;
    }

    /**
     * Each call makes a new client, so no connection state carries from one query to the next.
     */
    public static DefaultHttpClient createHttpClient() throws Exception {
        return new DefaultHttpClient();
    }

    /**
     * Returns null for 204, for an XML response or for an empty JSON body; a String for RAW; and
     * for JSON whatever JSONTokener.nextValue yields, such as a JSONObject or JSONArray. Throws
     * AuthServerException on 401 and ServerException for every other code except 200 and 204.
     */
    public static Object query(QueryBuilder query) throws Exception {
        Object requestHttp = null;
        String request = query.getPath();

        if (query.getMethod() == null) {
            throw new Exception("Method can not be empty");
        }

        switch (query.getMethod()) {
            case PUT:
                requestHttp = new HttpPut(request);
                break;
            case GET:
                // For GET the params become the query string, so name "a b" gives ?name=a+b; other
                // methods use params only as a POST form body further down.
                if (query.hasParams()) {
                    request += "?" + URLEncodedUtils.format(query.getParams(), "utf-8");
                }
                requestHttp = new HttpGet(request);
                break;
            case DELETE:
                requestHttp = new HttpDelete(request);
                break;
            case POST:
                requestHttp = new HttpPost(request);
                break;
        }
        Logger.v("Request Method " + query.getMethod());
        HttpRequestBase httpObject = (HttpRequestBase) requestHttp;
        httpObject.setHeader("Accept", "application/json");
        // A multipart body sets its own content type with a boundary, so the JSON content type is
        // left off when files are attached; a form body replaces it with its own further down.
        if (!query.hasFiles())
            httpObject.setHeader("Content-type", "application/json");

        // Authentication runs only when no token is held and this query asks for one; without a
        // saved user the call fails with AuthServerException before any request goes out.
        if (getToken() == null && query.isNeedToken()) {
            User user = UserInfo.get(GlobalApp.getInstance());
            if (user == null) {
                throw new AuthServerException();
            } else {
                ApiQuery.Auth.authentication(user.getUsername(), user.getPassword());
            }
        }

        // Checked again after the authentication step, so the header is sent only if getToken now
        // returns a value; a token held from earlier is also sent on queries that set needToken to
        // false.
        if (getToken() != null) {
            Logger.v("token set");
            httpObject.setHeader("ApiToken", getToken());
        }
        Logger.d("making request = %s", request);
        // At most one body is attached, chosen in this order: POST JSON object, POST JSON array,
        // PUT JSON object, PUT files, POST files, POST params. A POST with both a JSON object and
        // files sends only the JSON, and GET, DELETE and a PUT with only params send no body.
        if (query.getMethod() == QueryBuilder.Method.POST && query.hasJSONObject()) {
            String requestJSON = query.getJSONObject().toString();
            StringEntity se = new StringEntity(requestJSON, "UTF-8");
            ((HttpPost) httpObject).setEntity(se);
            Logger.d("params  %s", requestJSON);
        } else if (query.getMethod() == QueryBuilder.Method.POST && query.hasJSONArray()) {
            String requestJSON = query.getJSONArray().toString();
            StringEntity se = new StringEntity(requestJSON, "UTF-8");
            ((HttpPost) httpObject).setEntity(se);
            Logger.d("params  %s", requestJSON);

        } else if (query.getMethod() == QueryBuilder.Method.PUT && query.hasJSONObject()) {
            String requestJSON = query.getJSONObject().toString();
            StringEntity se = new StringEntity(requestJSON, "UTF-8");
            ((HttpPut) httpObject).setEntity(se);
            Logger.d("params  %s", requestJSON);
        } else if (query.getMethod() == QueryBuilder.Method.PUT && query.hasFiles()) {
            // Each map entry becomes one file part named by its key.
            MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
            reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (String key : query.getFiles().keySet()) {
                Logger.v("attached file " + key + "; exists " + query.getFiles().get(key).exists());
                reqEntity.addPart(key, new FileBody(query.getFiles().get(key)));
            }
            ((HttpPut) httpObject).setEntity(reqEntity.build());
        } else if (query.getMethod() == QueryBuilder.Method.POST && query.hasFiles()) {
            MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
            reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (String key : query.getFiles().keySet()) {
                Logger.v("attached file " + key);
                reqEntity.addPart(key, new FileBody(query.getFiles().get(key)));
            }
            ((HttpPost) httpObject).setEntity(reqEntity.build());
        } else if (query.getMethod() == QueryBuilder.Method.POST && query.hasParams()) {
            // The form entity's own Content-Type header replaces the JSON one set above, since
            // setHeader overwrites a header of the same name.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(query.getParams());
            ((HttpPost) httpObject).setEntity(entity);
            httpObject.setHeader(entity.getContentType());
            Logger.d("post params  %s", query.getParams().toString());
        }
        HttpResponse resp = createHttpClient().execute((HttpUriRequest) requestHttp);
        StatusLine status = resp.getStatusLine();
        int responseCode = status.getStatusCode();

        String strResp = null;

        Logger.v("response code " + responseCode);
        if (responseCode == 401) {
            throw new AuthServerException();
        }
        Object result = null;
        // A 204 carries no body, so the entity is not touched and the result stays null.
        if (responseCode == 204) {
            result = null;
        } else {
            InputStream inputStream = resp.getEntity().getContent();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;

                // readLine drops line endings and each line gets a newline back, so a non-empty
                // body always ends with one; a body of "a" becomes "a\n".
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk + "\n");
                }
                strResp = stringBuilder.toString();
                if (SharedConstants.API.RESPONSE_DEBUG) {
                    int maxStrSize = 1000;
                    Logger.v("response from " + request);
                    // Logs the body in slices of 1000 characters. For 2500 characters i runs from
                    // 0 to 2, giving 0–1000, 1000–2000 and 2000–2500; for exactly 2000 the last
                    // slice is empty. Without RESPONSE_OUTPUT_ALL only the first slice is logged.
                    for (int i = 0; i <= strResp.length() / maxStrSize; i++) {
                        int start = maxStrSize * i;
                        int end = maxStrSize * (i + 1);
                        if (end > strResp.length())
                            end = strResp.length();
                        Log.v("CalraLix", strResp.substring(start, end));
                        if (!SharedConstants.API.RESPONSE_OUTPUT_ALL)
                            break;
                    }
                }

                if (responseCode == 200) {
                    switch (query.getResponse()) {
                        case RAW:
                            result = strResp;
                            break;
                        case JSON:
                            // An empty body yields a null result rather than a parse error; any
                            // other text must be valid JSON, or nextValue throws JSONException.
                            if (!strResp.equals(""))
                                result = new JSONTokener(strResp).nextValue();
                            break;
                        case XML:
                            break;
                    }

                } else if (responseCode == 500 || responseCode == 400) {
                    // For 400 and 500, a JSON error body is passed into the ServerException along
                    // with the code; any other status, including other 2xx codes such as 201,
                    // throws with only the code.
                    JSONObject error;
                    try {
                        error = new JSONObject(strResp);
                    } catch (JSONException e) {
                        // A body that is not JSON, such as an HTML error page, keeps only the code.
                        throw new ServerException(responseCode);
                    }
                    throw new ServerException(error).setResponseCode(responseCode);
                } else
                    throw new ServerException(responseCode);
            } finally {
                // Runs on the success path and on every ServerException thrown above, so the
                // response stream is closed either way.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return result;
    }
}
