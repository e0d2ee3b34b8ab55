/*
 * Builds a link model from a Jackson JSON node: a nested "link" node becomes a GBLinkNavigation
 * and "title" is kept as text.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBLink {

    private val JSON_LINK:String = "link"
    private val JSON_TITLE:String = "title"
    private val JSON_TYPE:String = "type"

    var linkNavigation:GBLinkNavigation? = null
        private set
    var title:String? = null
        private set

    constructor(jsonNode: JsonNode?) {
        // A null node leaves both linkNavigation and title null.
        if(jsonNode != null){
            // Without a "link" key, linkNavigation stays null, so callers must check it before
            // navigating.
            if(jsonNode.has(JSON_LINK)){
                this.linkNavigation = GBLinkNavigation(Settings.getObject(jsonNode, JSON_LINK))
            }
            this.title = Settings.getString(jsonNode, JSON_TITLE, null)
            GBLinkNavigation.GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(jsonNode, JSON_TYPE, null))
        }
    }
}
