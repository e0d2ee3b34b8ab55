package com.obvizo.v2.core.common.banner_message

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.interfaces.ICommerceUtils
import org.json.JSONObject

/**
 * This class parses [ErrorDescriptionExtended] that can be returned in a the banner message reponse.
 * An ErrorDescriptionExtended contains a variable that needs to be translated, and an array of token if some has to be inserted into the string itself
 * To go with an example here is an [ErrorDescriptionExtended]
 * {"errorDescriptionExtended":{  "errorDescriptionVar":"\"%s\" is only available for %s years or more.",  "tokens":[      {          "%s":"18",          "type":"string_replacement"      },      {          "%s":"Alcohol",          "type":"unknown"      },  ] }}
 * This error description translation equals to  \"%s\" is only available for %s years or more. This can't be directly displayed since the tokens can be anything we need to call the tokens array and instert the tokens in
 *
 */
class ErrorDescriptionExtended(jsonObject: JSONObject?) {

    enum class TokenType(var value: String) {
        STRING_REPLACEMENT("string_replacement"),
        PRICE("price"),
        WEIGHT("weight"),
        EMTPY(""),
        UNKNOWN("unknown"),
    }

    //Json key
    private val JSON_VARIABLE = "variable"
    private val JSON_TOKENS = "tokens"
    private val JSON_TYPE = "type"


    //object
    private var variable: String? = null
    private var tokenList = ArrayList<JSONObject>()

    init {
        jsonObject?.apply {
           // optString returns an empty string, not null, when "variable" is missing.
           variable = optString(JSON_VARIABLE)
            val tokens = optJSONArray(JSON_TOKENS)

            tokens?.apply {
                if (length() > 0) {
                    for (i in 0..length() - 1)
                        // optJSONObject returns null for entries that are not objects, so
                        // tokenList can hold nulls even though its element type is not nullable.
                        tokenList.add(optJSONObject(i))
                }
            }
        }
    }

    /**
     * This method takes in a key present in the JSONObject and verifies if this value is translatable with its
     * backEnd value.
     * Only JSON_TYPE json type is not translatable. The rest are a backEnd value to be translated in local.
     *
     * @param key
     *
     * @return Boolean
     */
    private fun isKeyDynamic(key : String) : Boolean
    {
        // Every key except "type" counts as the placeholder to replace, so a token should carry
        // exactly one other key.
        return key != JSON_TYPE
    }

    /**
     * This method takes in an JSONObject of a token, finds wich key is translatable, and returns the key.
     *
     * @param jsonToken
     *
     * @return String
     */
    private fun getKeyDynamic(jsonToken : JSONObject) : String
    {
        // JSONObject key order is not guaranteed, so with two non-type keys either one may be
        // picked.
        val keys = jsonToken.keys()
        for (key in keys) {
            if(isKeyDynamic(key)) {
                return key
            }
        }

        return ""
    }

    /**
     * Replaces the dynamic key of the token in errorMessage with the token's value,
     * formatted as a price or a weight when the token type asks for it.
     *
     * @param jsonToken
     * @param errorMessage
     *
     * @return String
     */
    private fun replaceTokenFromString(jsonToken :JSONObject, errorMessage : String) : String {
        // When the token has no key other than "type", this is the empty string, and replacing an
        // empty string inserts the value between every character of the message.
        val keyDynamic = getKeyDynamic(jsonToken)
        val value = jsonToken.optString(keyDynamic)
        val type =  jsonToken.optString(JSON_TYPE)

        val replaceDirectly = (type == TokenType.STRING_REPLACEMENT.value || type == TokenType.UNKNOWN.value || type == TokenType.EMTPY.value)
        if(replaceDirectly) {
            // Only the first occurrence is swapped, so tokens sharing the key "%s" fill the
            // placeholders one after another in array order.
            return errorMessage.replaceFirst(keyDynamic, value)
        }else if (type == TokenType.PRICE.value){
            if(GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(value)) {
                val commerceUtils = GBCommerceModuleManager().bridgeImplementation.commerceUtils as ICommerceUtils
                val priceStringValue = commerceUtils.getFormattedPrice(value.toDouble())
                return errorMessage.replace(keyDynamic, priceStringValue)

            } else {
                // Without the commerce module or a value, the placeholder stays in the message as
                // it is.
                return errorMessage
            }
        }else if(type == TokenType.WEIGHT.value) {
            if(GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(value)){
                val commerceUtils = GBCommerceModuleManager().bridgeImplementation.commerceUtils as ICommerceUtils
                val priceStringValue = commerceUtils.getFormattedWeight(value.toDouble())
                return errorMessage.replace(keyDynamic, priceStringValue)

            } else {
                return errorMessage
            }
        }
        // Types not listed in TokenType still get their value substituted as plain text, the same
        // as string_replacement.
        return errorMessage.replace(keyDynamic, value)
    }

    fun getErrorMessage() : String? {
        var error = Languages.getLanguageString(variable)
        // Tokens are applied in array order, each pass working on the result of the one before.
        if(Utils.isStringValid(error) && tokenList.isNotEmpty()) {
            for (token in tokenList) {
                error =  replaceTokenFromString(token, error)
            }
            return error
        }
        return error

    }



}
