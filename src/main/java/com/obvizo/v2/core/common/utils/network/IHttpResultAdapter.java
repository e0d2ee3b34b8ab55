/*
 * Lets callers read the status code, the success range and the JSON body of any HTTP result the
 * same way. iGetBody may throw when the body can't be read as a JSON object.
 */
package com.obvizo.v2.core.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common view of an HTTP result: status code, 2XX test and JSON body.
 */
public interface IHttpResultAdapter {

    int iGetHttpCode();

    boolean iIs2XX();

    JSONObject iGetBody() throws JSONException;
}
