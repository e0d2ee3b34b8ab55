/*
 * Builds the urls and form parameters of the two submit calls. Both parameter maps start from
 * getCommonParams, and each call adds its own keys on top.
 */
package com.obvizo.v2.core.submit.utils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Urls and parameters of the submit requests: a file is uploaded first, then the item is posted
 * with the uploaded file's object name.
 */
public class SubmitRequestUtils {

    public static String getSubmitItemUrl(String sectionId) {
        // Example: section id 12 gives the base url followed by /apiv3/submitItem/12/.
        return GBLinksManager.getAppBaseURL() + "/apiv3/submitItem/" + sectionId + "/";
    }

    public static Map<String, String> getSubmitItemParams(String text, String author, String type, String objectName) {
        Map<String, String> params = getCommonParams();
        params.put("text", text);
        params.put("author", author);
        params.put("type", type);
        // object_name is sent only when Utils.isStringValid accepts it, so a submission without an
        // uploaded file posts no such key.
        if (Utils.isStringValid(objectName)) {
            params.put("object_name", objectName);
        }
        return params;
    }

    public static String getUploadFileUrl() {
        return GBLinksManager.getAppBaseURL() + "/apiv3/uploadFile/";
    }

    public static Map<String, String> getUploadFileParams(GBFileToUpload file, String type) {
        Map<String, String> params = getCommonParams();
        params.put("type", type);
        // The file's unique name is what goes out as filename.
        params.put("filename", file.getUniqueFileName());
        return params;
    }

    private static Map<String, String> getCommonParams() {
        // A new map on every call, so each request adds its keys without touching another's.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        // local=1 is added only in the sandbox app.
        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");
        }
        return params;
    }
}
