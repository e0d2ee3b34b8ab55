/*
 * Adds the comment text, "" when missing, to the fields GBItem reads, and reports the COMMENT item
 * type.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBComment extends GBItem {

    private String content;

    public GBComment(JSONObject json) {
        super(json);
        content = json.optString("content", "");
    }

    public String getContent() {
        return content;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.COMMENT;
    }
}
