/*
 * Sound event record: type, optional sound id and private string metadata.
 */
package com.obvizo.v2.core.common.music

data class SoundEventData(
    val eventType: SoundEventType,
    val soundId: String? = null,
    private val metadata: Map<String, String> = HashMap()
)
