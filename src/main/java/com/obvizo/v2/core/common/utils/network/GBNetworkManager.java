package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.store.NetworkStoreDispatcher;
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType;
import com.obvizo.v2.testing.GBTestingManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Manage network operations
 *
 */
public class GBNetworkManager extends GBAbstractNetworkManager {

    private static final String TAG = "GBNetworkManager";
    private static GBNetworkManager instance;
    private Map<String, HttpURLConnection> mMapPendingRequests;

    public MutableLiveData<Boolean> mHasNetworkConnectionLiveData;

    /**
     * @return the singleton instance of the {@link GBNetworkManager} class<br />
     * See {@link GBAbstractNetworkManager GBAbstractNetworkManager}
     */
    public static synchronized GBNetworkManager instance() {
        if (instance == null) {
            instance = new GBNetworkManager();
        }
        return instance;
    }


    private GBNetworkManager() {
        mMapPendingRequests = new HashMap<>();
        mHasNetworkConnectionLiveData = new MutableLiveData<>();
        // postValue delivers on the main thread later, so it is the null check in hasNetwork that
        // guarantees the initial "true".
        mHasNetworkConnectionLiveData.postValue(true);
    }

    /**
     * Defaults to true while the LiveData is unset. The constructor posts true asynchronously, so
     * getValue() may still be null right after construction.
     */
    public boolean hasNetwork() {
        if (mHasNetworkConnectionLiveData == null || mHasNetworkConnectionLiveData.getValue() == null) {
            return true;
        }
        return mHasNetworkConnectionLiveData.getValue();
    }

    private static void logRequest(HttpURLConnection conn) {
        logRequest(conn, null);
    }

    /**
     * Header values are logged as given, so authorization headers and JSON bodies appear in
     * verbose logs.
     */
    private static void logRequest(HttpURLConnection conn, String params) {
        StringBuilder sb = new StringBuilder();

        sb.append("[Request URL] ").append(conn.getURL()).append("\n");

        for (String key : conn.getRequestProperties().keySet()) {
            sb.append("[Request header] ").append(key).append(": ").append(conn.getRequestProperty(key)).append("\n");
        }

        sb.append("[Request method] ").append(conn.getRequestMethod()).append("\n");

        if (Utils.isStringValid(params)) {
            sb.append("[Request params] ").append(params).append("\n");
        }

        GBLog.v(TAG, sb.toString());
    }

    /**
     * Reading the headers and the response code here does not consume the body stream.
     */
    private static void logResponse(HttpURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : conn.getHeaderFields().keySet()) {
            sb.append("[Response header] ").append(key).append(": ").append(conn.getHeaderField(key)).append("\n");
        }
        sb.append("[Response code] ").append(conn.getResponseCode()).append("\n");
        GBLog.v(TAG, sb.toString());
    }

    private static void logErrorResponse(HttpURLConnection conn) throws IOException {
        int responseCode = conn.getResponseCode();
        GBLog.e(TAG, "[Response code] " + responseCode + "\n");
    }

    /**
     * Initiate an HTTP GET request<br />
     * See {@link #get(String, java.util.Map, java.util.Map, int) get(String, Map<String, String>, Map<String, String>, int)}
     */
    public HttpResult get(String pstrRequestUrl, Map<String, String> requestParams) {
        return get(pstrRequestUrl, requestParams, null, -1);
    }


    /**
     * Initiate an HTTP GET request<br />
     * Allow download streams for later use.
     *
     * @param pstrRequestUrl the url of the download
     * @param requestParams  the parameters to add to the request (null if no parameters are wanted)
     * @param headers        the headers to add to the request (null if no headers are wanted)
     * @param timeout        the delay in ms before the operation is interrupted (-1 by default: 7000ms)
     * @return the {@link HttpResult results} contained in a specific object designed for networking operations
     */
    public HttpResult get(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout) {

        // The dispatcher records every call, including calls that are then answered by the test
        // interceptor below and never reach the network.
        NetworkStoreDispatcher.INSTANCE.doGet(pstrRequestUrl, requestParams, timeout, headers);

        // When the testing manager intercepts this URL, its canned result is returned directly. No
        // connection is opened, nothing is registered as pending, and no response is posted to the
        // dispatcher.
        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        String fullRequestUrl = pstrRequestUrl;

        HttpResult result = new HttpResult();

        GBLog.d(TAG, fullRequestUrl);
        try {
            String param = "?";
            if (requestParams != null && !requestParams.isEmpty()) {

                Set<Map.Entry<String, String>> entries = requestParams.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                if (pstrRequestUrl.contains("?")) {
                    param = "&";
                }

                StringBuilder encodedParams = new StringBuilder(param);

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();

                    String value = entry.getValue() != null ? entry.getValue() : "";

                    // A value containing both braces is treated as a list. "{1,2,3}" under key
                    // "id" expands to "id=1&id=2&id=3". These items are not URL-encoded, while
                    // every other value is. Null values are sent as an empty string.
                    if (value.contains("{") && value.contains("}")) {
                        String[] ids = value.replace("{", "").replace("}", "").split(",");
                        for (int i = 0; i < ids.length; i++) {
                            encodedParams.append(entry.getKey()).append('=').append(ids[i]);
                            if (i + 1 < ids.length) {
                                encodedParams.append('&');
                            }
                        }
                    } else {

                        value = URLEncoder.encode(value, "UTF-8");
                        encodedParams.append(entry.getKey()).append('=').append(value);
                    }

                    // Separators go only between entries, so the query never ends with a trailing
                    // "&". Entry order follows the map's iteration order.
                    if (iterator.hasNext()) {
                        encodedParams.append('&');
                    }
                }

                fullRequestUrl = pstrRequestUrl.concat(encodedParams.toString());
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(fullRequestUrl).openConnection();
            registerPendingHTTPConnection(fullRequestUrl, conn);
            // -1 selects the default read timeout of 7000 ms. Any other value, including 0 (which
            // means wait forever for HttpURLConnection), is used as given. Connecting is always
            // limited to 5000 ms.
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");


            try {
                // Failing to read the version code only skips the GBPlatform header; the request
                // still goes ahead.
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            // Caller headers are applied after the defaults and can override Accept-Charset and
            // GBPlatform. Connection is forced to "close" afterwards, so it can never be
            // overridden.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }
            // Not using any keep-alive connection
            conn.setRequestProperty("Connection", "close");

            logRequest(conn);
            // Starts the query
            conn.connect();

            // If we receive a 302 response, Location will contain
            // the new URI. We create a new URL and we redirect it,
            // as much time as needed, up to 3.
            for (int i = 0; i < 3; i++) {
                int redirectCode;
                try {
                    // getResponseCode is retried once after an IOException. If the second call
                    // also throws, the outer catch handles it and the result keeps its default
                    // code.
                    redirectCode = conn.getResponseCode();
                } catch (IOException e) {
                    redirectCode = conn.getResponseCode();
                }
                // The "!= 200" test is already implied by the explicit 301/302/303 check that
                // follows it.
                if (redirectCode != 200 && (redirectCode == 302 || redirectCode == 301 || redirectCode == 303)) {
                    // A missing Location header or an https-to-http downgrade ends the loop, and
                    // the 3xx response is returned as the final result.
                    URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                    if (redirectUrl == null) {
                        break;
                    }

                    HttpURLConnection conn1 = (HttpURLConnection) redirectUrl.openConnection();
                    conn1.setReadTimeout(timeout != -1 ? timeout : 7000);
                    conn1.setConnectTimeout(5000);
                    conn1.setRequestMethod("GET");
                    conn1.setDoInput(true);
                    conn1.setRequestProperty("Accept-Charset", "UTF-8");
                    logRequest(conn1);
                    conn1.connect();

                    conn = conn1;
                } else {
                    break;
                }

            }

            // Sets the HTTP response code in the result object
            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            result.setHTTPCode(responseCode);

            // The response code is read again here. It is cached by the connection after the first
            // successful read, so this matches responseCode. Codes below 400, including an
            // unfollowed 3xx, expose the body stream and the headers. Codes of 400 and above
            // expose only the error stream.
            if (conn.getResponseCode() < 400) {
                logResponse(conn);
                // The input stream is handed to the result still open, so the caller must read and
                // close it. The connection is never explicitly disconnected on this path.
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", fullRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing GET", e);
        }

        // Cleanup and notification run whether the request succeeded or failed. On failure the
        // result is still the empty default HttpResult.
        mMapPendingRequests.remove(fullRequestUrl);

        onNetworkRequestResponse(fullRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);

        return result;
    }


    /**
     * Initiate an HTTP POST request.<br />
     * See {@link GBNetworkManager#post(String, Map, Map, int) post(String, Map, Map, int)}
     */
    public HttpResult post(String pstrRequestUrl, Map<String, String> requestParams) {
        return post(pstrRequestUrl, requestParams, -1);
    }


    /**
     * Initiate an HTTP POST request
     *
     * @param pstrRequestUrl the url to call
     * @param requestParams  the parameters to add to the request (null if no parameters are wanted)
     * @param headers        the headers to add to the request (null if no headers are wanted)
     * @param timeout        the delay in ms before the operation is interrupted (-1 by default: 7000ms)
     * @return the {@link HttpResult results} contained in a specific object designed for networking operations
     */
    public HttpResult post(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout) {
        return post(pstrRequestUrl, requestParams, headers, timeout, 0);
    }


    private HttpResult post(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout, int nbRetry) {

        return doRequest(DoRequestMethod.POST, pstrRequestUrl, requestParams, headers, timeout, nbRetry);

    }


    /**
     * Shared POST/PUT/PATCH form request. The body is key=value pairs, each value URL-encoded as
     * UTF-8 and joined with "&".
     */
    private HttpResult doRequest(DoRequestMethod pDoRequestMethod, String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout, int nbRetry) {

        // RequestType.Companion.getType maps the enum passed in. On a redirect, only POST is
        // re-issued, through post(), whatever the original method was.
        NetworkStoreDispatcher.INSTANCE.doRequest(RequestType.Companion.getType(pDoRequestMethod), pstrRequestUrl, requestParams, timeout, headers);

        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        HttpResult result = new HttpResult();

        GBLog.d(TAG, pstrRequestUrl);
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(pstrRequestUrl).openConnection();
            registerPendingHTTPConnection(pstrRequestUrl, conn);
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            setRequestMethod(conn, pDoRequestMethod.name());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            try {
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            if (headers != null) {
                for (String key : headers.keySet()) {

                    conn.setRequestProperty(key, headers.get(key));
                }
            }
            // Not using any keep-alive connection
            conn.setRequestProperty("Connection", "close");

            logRequest(conn);

            StringBuilder encodedParams = new StringBuilder();
            if (requestParams != null && !requestParams.isEmpty()) {

                Set<Map.Entry<String, String>> entries = requestParams.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();

                    String value = entry.getValue() != null ? entry.getValue() : "";

                    value = URLEncoder.encode(value, "UTF-8");
                    encodedParams.append(entry.getKey()).append('=').append(value);


                    if (iterator.hasNext()) {
                        encodedParams.append('&');
                    }
                }

            }
            GBLog.bigString(TAG, encodedParams);

            // Fixed-length streaming needs the exact body size in bytes. The size here comes from
            // getBytes() in the platform default charset while the body is written as UTF-8, so
            // both must agree for the count to be right. Encoded parameters are ASCII, which keeps
            // the two equal.
            conn.setFixedLengthStreamingMode(encodedParams.toString().getBytes().length);

            // The body must be fully written and closed before getResponseCode, which is what
            // sends the request.
            OutputStream conn_os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn_os, "UTF-8"));
            writer.write(encodedParams.toString());
            writer.flush();
            writer.close();
            conn_os.close();

            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            // Follows only 301, 302 and 303, and at most 3 times: nbRetry goes 0, 1, 2 and the
            // call with nbRetry 3 stops. Each hop re-sends the same form body with the same
            // method, and caller headers are kept only when the host stays the same.
            if (responseCode != 200 && nbRetry < 3 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                if (redirectUrl != null) {

                    // The current URL's bookkeeping is cleared before recursing, because the
                    // recursive call registers and reports under the redirect URL instead.
                    mMapPendingRequests.remove(pstrRequestUrl);

                    // Reports an empty result for the URL that answered with a redirect, so each
                    // hop produces its own response notification.
                    onNetworkRequestResponse(pstrRequestUrl, result);

                    // The returned result is the one from the final hop. Its dispatcher response
                    // has already been posted, so this frame must not post another one.
                    return post(redirectUrl.toString(), requestParams, isSameHost(conn.getURL(), redirectUrl) ? headers : null, timeout, nbRetry + 1);
                }
            }

            result.setHTTPCode(responseCode);
            // Sets the HTTP response code in the result object
            if (responseCode < 400) {
                logResponse(conn);
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", pstrRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        mMapPendingRequests.remove(pstrRequestUrl);

        onNetworkRequestResponse(pstrRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);


        return result;
    }


    /**
     * Initiate an HTTP POST request<br />
     * See {@link GBNetworkManager#post(String, Map, Map, int) post(String, Map, Map, int)}
     */
    public HttpResult post(String pstrRequestUrl, Map<String, String> requestParams, int timeout) {
        return post(pstrRequestUrl, requestParams, timeout, true);
    }


    public HttpResult post(String pstrRequestUrl, Map<String, String> requestParams, int timeout, boolean encodedParams) {
        return post(pstrRequestUrl, requestParams, timeout, encodedParams, 0);
    }


    /**
     * Form POST in which URL-encoding of values is optional. When encodedParams is false, raw
     * values containing "&" or "=" are written as they are and will split or merge fields on the
     * server side. This variant never sends caller headers.
     */
    private HttpResult post(String pstrRequestUrl, Map<String, String> requestParams, int timeout, boolean encodedParams, int nbRetry) {
        NetworkStoreDispatcher.INSTANCE.doPost(pstrRequestUrl, requestParams, timeout);

        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        HttpResult result = new HttpResult();

        GBLog.d(TAG, pstrRequestUrl);
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(pstrRequestUrl).openConnection();
            registerPendingHTTPConnection(pstrRequestUrl, conn);
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "UTF-8");


            try {
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            // Not using any keep-alive connection

            conn.setRequestProperty("Connection", "close");

            logRequest(conn);

            StringBuilder encodedParamsString = new StringBuilder();
            if (requestParams != null && !requestParams.isEmpty()) {
                Set<Map.Entry<String, String>> entries = requestParams.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();

                    String value = entry.getValue() != null ? entry.getValue() : "";

                    // Skipping the encoding can make the body contain non-ASCII characters. The
                    // length at line 514 is computed from getBytes() in the default charset, so it
                    // matches the UTF-8 body only when the default charset is UTF-8.
                    if (encodedParams) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }

                    encodedParamsString.append(entry.getKey()).append('=').append(value);


                    if (iterator.hasNext()) {
                        encodedParamsString.append('&');
                    }
                }

            }
            GBLog.bigString(TAG, encodedParamsString);

            conn.setFixedLengthStreamingMode(encodedParamsString.toString().getBytes().length);

            OutputStream conn_os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn_os, "UTF-8"));
            writer.write(encodedParamsString.toString());
            writer.flush();
            writer.close();
            conn_os.close();

            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            if (responseCode != 200 && nbRetry < 3 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                if (redirectUrl != null) {

                    mMapPendingRequests.remove(pstrRequestUrl);

                    onNetworkRequestResponse(pstrRequestUrl, result);

                    // A redirect re-posts the same parameters with the same encoding setting and
                    // increments nbRetry. This variant has no caller headers to drop.
                    return post(redirectUrl.toString(), requestParams, timeout, encodedParams, nbRetry + 1);
                }
            }

            result.setHTTPCode(responseCode);
            // Sets the HTTP response code in the result object
            if (responseCode < 400) {
                logResponse(conn);
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (SocketTimeoutException e) {
            GBLog.e(TAG, "Error while performing POST", e);
            // sending a phony timeout error
            result.setHTTPCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", pstrRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        mMapPendingRequests.remove(pstrRequestUrl);

        onNetworkRequestResponse(pstrRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);


        return result;
    }


    /**
     * Post using a specific file content that will be transferred to the server.
     *
     * @param pstrRequestUrl The URL to which the file will be posted.
     * @param requestParams  A map of parameters that will be passed in coulpe with the file's content.
     * @param timeout        Delay of the timeout.
     * @param pstrFieldName  The name that will be given to the field's file posted to the server.
     * @param file           File's content containg the GBFileToUpload interface allowing to get the
     *                       file's content as a stream.
     */
    public HttpResult postWithGBFileToUpload(String pstrRequestUrl, Map<String, String> requestParams, int timeout, String pstrFieldName, GBFileToUpload file) {
        return postWithGBFileToUpload(pstrRequestUrl, requestParams, null, timeout, pstrFieldName, file, true);
    }

    /**
     * Post using a specific file content that will be transferred to the server.
     *
     * @param pstrRequestUrl The URL to which the file will be posted.
     * @param requestParams  A map of parameters that will be passed in coulpe with the file's content.
     * @param timeout        Delay of the timeout.
     * @param pstrFieldName  The name that will be given to the field's file posted to the server.
     * @param file           File's content containg the GBFileToUpload interface allowing to get the
     *                       file's content as a stream.
     */
    public HttpResult postWithGBFileToUpload(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout, String pstrFieldName, GBFileToUpload file) {

        return postWithGBFileToUpload(pstrRequestUrl, requestParams, headers, timeout, pstrFieldName, file, true);

    }

    /**
     * Post using a specific file content that will be transferred to the server.
     *
     * @param pstrRequestUrl The URL to which the file will be posted.
     * @param requestParams  A map of parameters that will be passed in coulpe with the file's content.
     * @param timeout        Delay of the timeout.
     * @param pstrFieldName  The name that will be given to the field's file posted to the server.
     * @param file           File's content containg the GBFileToUpload interface allowing to get the
     *                       file's content as a stream.
     */
    public HttpResult postWithGBFileToUpload(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout, String pstrFieldName, GBFileToUpload file, boolean encodedParams) {

        return postWithGBFileToUpload(pstrRequestUrl, requestParams, headers, timeout, pstrFieldName, file, encodedParams, 0);

    }

    /**
     * Post using a specific file content that will be transferred to the server.
     *
     * @param pstrRequestUrl The URL to which the file will be posted.
     * @param requestParams  A map of parameters that will be passed in coulpe with the file's content.
     * @param timeout        Delay of the timeout.
     * @param pstrFieldName  The name that will be given to the field's file posted to the server.
     * @param file           File's content containg the GBFileToUpload interface allowing to get the
     *                       file's content as a stream.
     */
    private HttpResult postWithGBFileToUpload(String pstrRequestUrl, Map<String, String> requestParams, Map<String, String> headers, int timeout, String pstrFieldName, GBFileToUpload file, boolean encodedParams, int nbRetry) {

        // file must be non-null: getFileName() is called here, before the try block, so a null
        // file throws straight to the caller.
        NetworkStoreDispatcher.INSTANCE.doPostWithGBFileToUpload(pstrRequestUrl, requestParams, file.getFileName(), timeout);

        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        HttpResult result = new HttpResult();

        GBLog.d(TAG, pstrRequestUrl);
        // The multipart boundary is the current time in hex followed by ten asterisks, for example
        // 18c... followed by "**********". It must not occur inside any part, including the file
        // data.
        String boundary = Long.toHexString(System.currentTimeMillis()) + "**********";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(pstrRequestUrl).openConnection();
            registerPendingHTTPConnection(pstrRequestUrl, conn);
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            try {
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            // Not using any keep-alive connection
            conn.setRequestProperty("Connection", "close");

            if (headers != null) {
                for (String key : headers.keySet()) {

                    conn.setRequestProperty(key, headers.get(key));
                }
            }

            logRequest(conn);

            // Chunked streaming sends 1024-byte chunks, so the total size does not need to be
            // known before the file is streamed.
            conn.setChunkedStreamingMode(1024);

            OutputStream conn_os = conn.getOutputStream();
            // The PrintWriter and the raw stream share conn_os. Text is flushed before the raw
            // file bytes are written and again after them, so the parts reach the stream in order.
            // Without these flushes, headers buffered in the writer would land after the file
            // bytes.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(conn_os, "utf-8"), true);

            if (requestParams != null) {
                Set<Map.Entry<String, String>> entries = requestParams.entrySet();

                for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext(); ) {

                    Map.Entry<String, String> entry = it.next();

                    writer.append("--")
                            .append(boundary)
                            .append("\r\n");

                    writer.append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey())
                            .append("\"")
                            .append("\r\n");

                    writer.append("Content-Type: text/plain; charset=")
                            .append("utf-8")
                            .append("\r\n");

                    String value = entry.getValue() != null ? entry.getValue() : "";

                    // Multipart text parts are not form-URL-encoded by nature. This encoding
                    // happens only when encodedParams is true, and the server then has to decode
                    // the values.
                    if (encodedParams) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    writer.append("\r\n")
                            .append(value)
                            .append("\r\n")
                            .flush();
                }
            }

            writer.append("--")
                    .append(boundary)
                    .append("\r\n");

            writer.append("Content-Disposition: form-data; name=\"")
                    .append(pstrFieldName)
                    .append("\"; filename=\"")
                    .append(file.getFileName())
                    .append("\"")
                    .append("\r\n");

            // guessContentTypeFromName returns null for unknown extensions, in which case the
            // literal text "null" is written as the part's content type.
            writer.append("Content-Type: ")
                    .append(URLConnection.guessContentTypeFromName(file.getFileName()))
                    .append("\r\n");

            writer.append("Content-Transfer-Encoding: binary")
                    .append("\r\n");

            writer.append("\r\n")
                    .flush();

            // The file writes its bytes directly to the connection stream, between the part
            // headers and the closing CRLF.
            file.writeDataToOutputStream(conn_os);

            conn_os.flush();

            writer.append("\r\n")
                    .flush();
            // The closing delimiter is the boundary with a trailing "--". The writer and the
            // stream are never closed here; getResponseCode finishes the chunked request.
            writer.append("--")
                    .append(boundary)
                    .append("--")
                    .append("\r\n")
                    .flush();

            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            if (responseCode != 200 && nbRetry < 3 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                if (redirectUrl != null) {

                    mMapPendingRequests.remove(pstrRequestUrl);

                    onNetworkRequestResponse(pstrRequestUrl, result);

                    // A redirect re-uploads the whole file, which means the file must be able to
                    // write its data again.
                    return postWithGBFileToUpload(redirectUrl.toString(), requestParams, isSameHost(conn.getURL(), redirectUrl) ? headers : null, timeout, pstrFieldName, file, encodedParams, nbRetry + 1);
                }
            }

            result.setHTTPCode(responseCode);
            // Sets the HTTP response code in the result object
            if (responseCode < 400) {
                logResponse(conn);
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", pstrRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing GET", e);
        }

        mMapPendingRequests.remove(pstrRequestUrl);

        onNetworkRequestResponse(pstrRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);


        return result;
    }


    /**
     * Initiate an HTTP POST request<br />
     * See {@link GBNetworkManager#postWithJson(String, JSONObject, java.util.Map, int) GBNetworkManager#postWithJson(String, JSONObject, Map<String, String>, int)}
     */
    public HttpResult postWithJson(String pstrRequestUrl, JSONObject requestParams) {
        return postWithJson(pstrRequestUrl, requestParams, null, -1, 0, "POST");
    }


    /**
     * Initiate an HTTP POST to a specific URL, passing a JSON object as parameters.
     *
     * @param pstrRequestUrl the url to call
     * @param requestParams  the parameters to add to the request (null if no parameters are wanted)
     * @param headers        the headers to add to the request (null if no headers are wanted)
     * @param timeout        the delay in ms before the operation is interrupted (-1 by default: 7000ms)
     * @return the {@link HttpResult results} contained in a specific object designed for networking operations
     */
    public HttpResult postWithJson(String pstrRequestUrl, JSONObject requestParams, Map<String, String> headers, int timeout) {
        return postWithJson(pstrRequestUrl, requestParams, headers, timeout, 0, "POST");
    }

    /**
     * Initiate an HTTP PATCH to a specific URL, passing a JSON object as parameters.
     *
     * @param pstrRequestUrl the url to call
     * @param requestParams  the parameters to add to the request (null if no parameters are wanted)
     * @param headers        the headers to add to the request (null if no headers are wanted)
     * @param timeout        the delay in ms before the operation is interrupted (-1 by default: 7000ms)
     * @return the {@link HttpResult results} contained in a specific object designed for networking operations
     */
    public HttpResult patchWithJson(String pstrRequestUrl, JSONObject requestParams, Map<String, String> headers, int timeout) {
        return postWithJson(pstrRequestUrl, requestParams, headers, timeout, 0, "PATCH");
    }


    /**
     * JSON body for POST or PATCH. HTTPMethod must match a RequestType constant once upper-cased,
     * or valueOf throws before any request is made.
     */
    private HttpResult postWithJson(String pstrRequestUrl, JSONObject requestParams, Map<String, String> headers, int timeout, int nbRetry, String HTTPMethod) {

        NetworkStoreDispatcher.INSTANCE.doRequestWithJson(RequestType.valueOf(HTTPMethod.toUpperCase()), pstrRequestUrl, requestParams, timeout, headers);

        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        HttpResult result = new HttpResult();

        GBLog.d(TAG, pstrRequestUrl);
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(pstrRequestUrl).openConnection();
            registerPendingHTTPConnection(pstrRequestUrl, conn);
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            setRequestMethod(conn, HTTPMethod);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            try {
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            if (headers != null) {
                for (String key : headers.keySet()) {

                    conn.setRequestProperty(key, headers.get(key));
                }
            }

            // Not using any keep-alive connection
            conn.setRequestProperty("Connection", "close");


            // A null body is sent as "{}" rather than as an empty request.
            if (requestParams == null) {
                requestParams = new JSONObject();
            }

            GBLog.d(TAG, "[Request params] " + requestParams.toString());

            logRequest(conn, requestParams.toString());

            // Byte length is measured in the default charset while the body is written in UTF-8.
            // The two match only if non-ASCII JSON text encodes the same way in both.
            conn.setFixedLengthStreamingMode(requestParams.toString().getBytes().length);

            OutputStream conn_os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn_os, "UTF-8"));
            writer.write(requestParams.toString());
            writer.flush();
            writer.close();
            conn_os.close();

            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            if (responseCode != 200 && nbRetry < 3 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                if (redirectUrl != null) {

                    mMapPendingRequests.remove(pstrRequestUrl);

                    onNetworkRequestResponse(pstrRequestUrl, result);

                    // Redirects keep the original method and body, and nbRetry caps them at 3.
                    return postWithJson(redirectUrl.toString(), requestParams, isSameHost(conn.getURL(), redirectUrl) ? headers : null, timeout, nbRetry + 1, HTTPMethod);
                }
            }

            result.setHTTPCode(responseCode);
            // Sets the HTTP response code in the result object
            if (responseCode < 400) {
                logResponse(conn);
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", pstrRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        mMapPendingRequests.remove(pstrRequestUrl);

        onNetworkRequestResponse(pstrRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);


        return result;
    }


    /**
     * Initiate an HTTP DELETE request with an HTTP POST to a specific URL, passing a JSON object as parameters.
     *
     * @param pstrRequestUrl the url to call
     * @param requestParams  the parameters to add to the request (null if no parameters are wanted)
     * @param headers        the headers to add to the request (null if no headers are wanted)
     * @param timeout        the delay in ms before the operation is interrupted (-1 by default: 7000ms)
     * @return the {@link HttpResult results} contained in a specific object designed for networking operations
     */
    public HttpResult deleteWithJson(String pstrRequestUrl, JSONObject requestParams, Map<String, String> headers, int timeout) {
        return deleteWithJson(pstrRequestUrl, requestParams, headers, timeout, 0);
    }


    private HttpResult deleteWithJson(String pstrRequestUrl, JSONObject requestParams, Map<String, String> headers, int timeout, int nbRetry) {

        NetworkStoreDispatcher.INSTANCE.doDeleteWithJson(pstrRequestUrl, requestParams, timeout, headers);

        if (isNetworkRequestResultInterceptable(pstrRequestUrl)) {
            return getNetworkRequestHTTPResultInterceptor(pstrRequestUrl);
        }

        onNetworkRequestHTTP();

        HttpResult result = new HttpResult();

        GBLog.d(TAG, pstrRequestUrl);
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(pstrRequestUrl).openConnection();
            registerPendingHTTPConnection(pstrRequestUrl, conn);
            conn.setReadTimeout(timeout != -1 ? timeout : 7000);
            conn.setConnectTimeout(5000);
            // Below API 21 the request goes out as POST with an override header naming DELETE, so
            // the server must honour that header. From API 21 a real DELETE is sent with a JSON
            // body.
            if (Utils.hasLollipop_API21()) {
                conn.setRequestMethod("DELETE");
            } else {
                conn.setRequestProperty("X-HTTP-Method-Override", "DELETE");
                conn.setRequestMethod("POST");
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            try {
                PackageInfo info = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
                conn.setRequestProperty("GBPlatform", "Android/" + info.versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            if (headers != null) {
                for (String key : headers.keySet()) {

                    conn.setRequestProperty(key, headers.get(key));
                }
            }

            // Not using any keep-alive connection
            conn.setRequestProperty("Connection", "close");


            // As with the JSON POST, a null body is sent as "{}".
            if (requestParams == null) {
                requestParams = new JSONObject();
            }

            logRequest(conn, requestParams.toString());

            conn.setFixedLengthStreamingMode(requestParams.toString().getBytes().length);

            OutputStream conn_os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn_os, "UTF-8"));
            writer.write(requestParams.toString());
            writer.flush();
            writer.close();
            conn_os.close();

            int responseCode = -1;
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                responseCode = conn.getResponseCode();
            }

            if (responseCode != 200 && nbRetry < 3 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                URL redirectUrl = resolveRedirect(conn.getURL(), conn.getHeaderField("Location"));
                if (redirectUrl != null) {

                    mMapPendingRequests.remove(pstrRequestUrl);

                    onNetworkRequestResponse(pstrRequestUrl, result);

                    return deleteWithJson(redirectUrl.toString(), requestParams, isSameHost(conn.getURL(), redirectUrl) ? headers : null, timeout, nbRetry + 1);
                }
            }

            result.setHTTPCode(responseCode);
            // Sets the HTTP response code in the result object
            if (responseCode < 400) {
                logResponse(conn);
                result.setDownloadStream(conn.getInputStream());
                result.setHeaders(conn.getHeaderFields());
                String lastModified = conn.getHeaderField("Last-Modified");
                if (Utils.isStringValid(lastModified)) {
                    //converting in seconds
                    result.setLastModifiedTimestamp(Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime() / 1000);
                }
            } else {
                logErrorResponse(conn);
                result.setDownloadStream(conn.getErrorStream());
            }
        } catch (InterruptedIOException e) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", pstrRequestUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        mMapPendingRequests.remove(pstrRequestUrl);

        onNetworkRequestResponse(pstrRequestUrl, result);

        NetworkStoreDispatcher.INSTANCE.postResponse(result);


        return result;
    }


    /**
     * Get whether the device's network is available.
     */
    public static boolean isNetworkAvailable() {
        // Reports the platform's active-network state on each call. It is independent of
        // mHasNetworkConnectionLiveData and of hasNetwork().
        ConnectivityManager connectivityManager = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }

        return false;

    }


    /**
     * Keyed by URL, so two requests in flight to the same URL share one slot. The second
     * registration replaces the first, and the first one to finish removes the entry for both. The
     * backing HashMap is not synchronized.
     */
    private void registerPendingHTTPConnection(String pstrRequestUrl, HttpURLConnection conn) {
        mMapPendingRequests.put(pstrRequestUrl, conn);
    }

    /**
     * Cancels the connection currently registered for this URL, if there is one. The blocked
     * request thread then usually fails with an I/O error, which is caught in the request method
     * and logged as an interrupted or failed request.
     */
    public void disconnectHTTPConnection(String pstrRequestUrl) {
        HttpURLConnection pendingConnection = mMapPendingRequests.get(pstrRequestUrl);
        if (pendingConnection != null) {
            pendingConnection.disconnect();
            mMapPendingRequests.remove(pstrRequestUrl);
            GBLog.d(TAG, "On Disconnecting HTTP Connection: " + pstrRequestUrl);
        }
    }

    private static URL resolveRedirect(URL from, String location) throws IOException {
        if (location == null) {
            return null;
        }
        URL to = new URL(from, location);
        if ("https".equalsIgnoreCase(from.getProtocol()) && !"https".equalsIgnoreCase(to.getProtocol())) {
            return null;
        }
        return to;
    }

    /**
     * Case-insensitive host comparison used to decide whether caller headers are carried across a
     * redirect. A null host on the source URL always counts as a different host, so in that case
     * the headers are dropped.
     */
    private static boolean isSameHost(URL from, URL to) {
        return from.getHost() != null && from.getHost().equalsIgnoreCase(to.getHost());
    }

    /**
     * Some methods, PATCH for example, are rejected by HttpURLConnection with a ProtocolException.
     * In that case the request goes out as POST and the real verb travels in
     * X-HTTP-Method-Override, so the server has to honour that header for the call to mean the
     * same thing.
     */
    private void setRequestMethod(HttpURLConnection conn, String method) throws IOException {
        try {
            conn.setRequestMethod(method);
        } catch (ProtocolException protocolException) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-HTTP-Method-Override", method);
        }
    }

    /**
     * Errors raised by the testing manager are logged and treated as "not intercepted", so the
     * real request still goes ahead.
     */
    private boolean isNetworkRequestResultInterceptable(String requestUrl) {
        try {
            return GBTestingManager.INSTANCE.isNetworkRequestResultInterceptable(requestUrl);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * If the interceptor throws, an empty HttpResult is returned in place of a real network call.
     */
    private HttpResult getNetworkRequestHTTPResultInterceptor(String requestUrl) {
        try {
            return GBTestingManager.INSTANCE.onNetworkRequestExecutedHTTPResultInterceptor(requestUrl);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return new HttpResult();
    }

    private void onNetworkRequestHTTP() {
        try {
            GBTestingManager.INSTANCE.onNetworkRequestExecutedHTTP();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Stamps the result with the URL that actually produced it. On redirect hops this is the
     * intermediate URL.
     */
    private void onNetworkRequestResponse(String requestUrl, HttpResult result) {
        try {
            result.setRequestUrl(requestUrl);
            GBTestingManager.INSTANCE.onNetworkRequestResponse(result);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    public enum DoRequestMethod {
        POST, PUT, PATCH
    }
}
