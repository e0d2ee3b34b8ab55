/*
 * Holds the outcome of one HTTP request: the status code, headers, request URL, last-modified
 * time, and either a text body or a raw download stream. The body can be set directly or built
 * lazily from the stream. The stream is then buffered and replaced, so its bytes stay readable
 * afterwards. The methods prefixed with i expose the code, the 2xx check and the JSON body through
 * IHttpResultAdapter.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult implements IHttpResultAdapter {

    private String body;
    /**
     * Stays -1 until setHTTPCode is called, and is2XX, is404 and is410 all report false for it.
     */
    private int httpCode = -1;
    private InputStream downloadStream;
    private long lastModifiedTimestamp = -1;
    private Map<String, List<String>> headers;

    private String mRequestUrl;

    public HttpResult() {
    }

    /**
     * Tests the decimal text, so 200 and 299 pass while the default -1 fails.
     */
    public boolean is2XX() {
        return String.valueOf(httpCode).startsWith("2");
    }

    public boolean is404() {
        return httpCode == 404;
    }

    public boolean is410() {
        return httpCode == 410;
    }

    public int getHTTPCode() {
        return httpCode;
    }

    public void setHTTPCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Map<String, List<String>> getHeaders() {
    	return headers;
    }
    
    /**
     * Requires setHeaders to be called first, since headers is null until then.
     */
    public List<String> getHeader(String header) {
        return headers.get(header);
    }
    
    public void setHeaders(Map<String, List<String>> headers) {
    	this.headers = headers;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public InputStream getDownloadStream() {
        return downloadStream;
    }

    public void setDownloadStream(InputStream downloadStream) {
        this.downloadStream = downloadStream;
    }

    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    /**
     * If the stored body fails Utils.isStringValid, it is replaced by an empty string and rebuilt
     * from the download stream. An I/O error leaves the empty string.
     */
    public String getBody() {
        if (!Utils.isStringValid(body)) {
            body = "";
            try {
                generateBodyFromStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void generateBodyFromStream() throws IOException {
        if (downloadStream != null) {
            byte[] buffer = new byte[2048];
            int n;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((n = downloadStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }

            byte[] rawBody = outputStream.toByteArray();

            // Decodes as UTF-8 regardless of any charset given in the headers.
            body = new String(rawBody, StandardCharsets.UTF_8);
            // Replace the consumed stream so it can be read again
            this.downloadStream = new ByteArrayInputStream(rawBody);
        }
    }

    @Override
    public int iGetHttpCode() {
        return getHTTPCode();
    }

    @Override
    public boolean iIs2XX() {
        return is2XX();
    }

    @Override
    public JSONObject iGetBody() throws JSONException {
        return new JSONObject(getBody());
    }
}
