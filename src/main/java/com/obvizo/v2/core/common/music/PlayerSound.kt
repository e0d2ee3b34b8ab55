/*
 * Holds one playable sound's id, title, stream url, length, thumbnail and stream type, with value
 * equality and hashing over all six fields, including the private url.
 */
package com.obvizo.v2.core.common.music

class PlayerSound(
    val id: String,
    val title: String,
    private val url: String?,
    var duration: Long,
    val thumbnail: String,
    val soundStreamType: SoundStreamType = SoundStreamType.SOUND
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerSound) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (url != other.url) return false
        // duration is a var, so changing it changes both equality and hash code.
        if (duration != other.duration) return false
        if (thumbnail != other.thumbnail) return false
        if (soundStreamType != other.soundStreamType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        // A null url hashes to 0, which keeps two sounds with null urls equal in hash as they are
        // in equals.
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + soundStreamType.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayerSound(id=$id, title=$title, url=$url, duration=$duration, thumbnail=$thumbnail, " +
                "soundStreamType=$soundStreamType)"
    }
}
