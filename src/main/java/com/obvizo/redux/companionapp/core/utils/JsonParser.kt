/*
 * Turns any object into a JSON string with Jackson. Map entries with null values are left out, and
 * null map keys are written as an empty field name through NullKeySerializer. A new ObjectMapper
 * is built on each call. On a JsonProcessingException the stack trace is printed and null is
 * returned.
 */
package com.obvizo.redux.companionapp.core.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider
import java.io.IOException

object JsonParser {

    fun converToJSON(data: Any?): String? {
        val mapper = ObjectMapper()
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
        mapper.serializerProvider.setNullKeySerializer(NullKeySerializer())

        var dataJSON: String? = null
        try {
            dataJSON = mapper.writeValueAsString(data)
            return dataJSON
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
        }
        return dataJSON
    }

    class NullKeySerializer : JsonSerializer<Any>() {
        @Throws(IOException::class, JsonProcessingException::class)
        override fun serialize(nullKey: Any?, jsonGenerator: JsonGenerator, unused: SerializerProvider) {
            jsonGenerator.writeFieldName("")
        }
    }
}
