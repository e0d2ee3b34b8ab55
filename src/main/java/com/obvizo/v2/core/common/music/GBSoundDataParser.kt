/*
 * Converts content models into PlayerSound entries, either one at a time or as whole playlists.
 * GBSound and GBSoundCloud items map field by field, with their length or duration widened to
 * Long. IceCast metadata becomes LIVE entries whose id is their position in the list. Every list
 * method returns a new list, which is empty for empty input, and keeps the input order.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

object GBSoundDataParser {

    fun parseGBSoundToGBPlayerSound(data: GBSound): PlayerSound {
        return PlayerSound(
                id = data.id,
                title = data.title,
                url = data.streamUrl,
                duration = data.length.toLong(),
                thumbnail = data.smallThumbnail
        )
    }

    fun parseListGBSoundToPlaylist(listGBSounds: List<GBSound>): List<PlayerSound> {
        val mPlayList = arrayListOf<PlayerSound>()
        if (listGBSounds.isEmpty()) return mPlayList

        for (sound in listGBSounds) {
            mPlayList.add(parseGBSoundToGBPlayerSound(sound))
        }

        return mPlayList
    }

    fun parseGBSoundCloudToGBPlayerSound(data: GBSoundCloud): PlayerSound {
        return PlayerSound(
                id = data.id,
                title = data.title,
                url = data.streamUrl,
                duration = data.duration.toLong(),
                thumbnail = data.smallThumbnail
        )
    }

    fun parseIceCastMetadataToGBPlayerSound(index:Int,data: IceCastMetadata): PlayerSound {
        return PlayerSound(
                id = index.toString(),
                title = data.streamTitle,
                url = data.purchaseUrl,
                duration = data.duration,
                thumbnail = data.coverartUrl,
                soundStreamType = SoundStreamType.LIVE
        )
    }

    fun parseListGBSoundCloudToPlaylist(listGBSounds: List<GBSoundCloud>): List<PlayerSound> {
        val mPlayList = arrayListOf<PlayerSound>()
        if (listGBSounds.isEmpty()) return mPlayList

        for (sound in listGBSounds) {
            mPlayList.add(parseGBSoundCloudToGBPlayerSound(sound))
        }

        return mPlayList
    }

    /**
     * Unlike the other list builders, this one is typed as ArrayList, so callers can add to the
     * returned list.
     */
    fun parseListIceCastMetadataToPlaylist(listSounds: List<IceCastMetadata>): ArrayList<PlayerSound> {
        val playList = arrayListOf<PlayerSound>()
        if (listSounds.isEmpty()) return playList

        for ((index, metadata) in listSounds.withIndex()) {
            // Each entry, duplicates included, gets the id of its own position in the list.
            playList.add(parseIceCastMetadataToGBPlayerSound(index, metadata))
        }
        return playList
    }

    /**
     * Builds a single LIVE entry keyed by sectionId, with an empty title, url and thumbnail and a
     * zero duration.
     */
    fun createLiveRadioPlaylist(sectionId:String): List<PlayerSound> {
        val playList = arrayListOf<PlayerSound>()
        //this is to support regular "Mono-song Playlist" for live radios
        playList.add(PlayerSound(id = sectionId, title = "", url = "", duration =  0 , thumbnail = "", soundStreamType = SoundStreamType.LIVE))
        return playList
    }
}
