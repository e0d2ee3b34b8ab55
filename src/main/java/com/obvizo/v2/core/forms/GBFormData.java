/*
 * Groups three views of one filled form: the display fields, the files to upload keyed by name,
 * and the JSON body. All three are set once in the constructor and only read through the getters.
 * The list and the map are kept as passed, not copied here, so changes a caller makes to them show
 * through the getters.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.network.GBFileToUpload;

import java.util.ArrayList;
import java.util.Map;

/**
 * A filled form ready to send: its fields for the preview, the files to upload and the JSON body.
 */
public class GBFormData {

    private ArrayList<GBFormFieldData> mFieldsContent;
    private Map<String, GBFileToUpload> mFieldsMap;
    private String mJsonDataString;

    public GBFormData(ArrayList<GBFormFieldData> fieldsContent, Map<String, GBFileToUpload> fieldsMap, String jsonDataString) {
        mFieldsContent = fieldsContent;
        mFieldsMap = fieldsMap;
        mJsonDataString = jsonDataString;
    }

    public ArrayList<GBFormFieldData> getFieldsContent() {
        return mFieldsContent;
    }

    public Map<String, GBFileToUpload> getFieldsMap() {
        return mFieldsMap;
    }

    public String getJsonDataString() {
        return mJsonDataString;
    }
}
