/*
 * Turns incoming live stream metadata into player state. It writes the metadata list into the
 * shared player state map and publishes that map. It then rebuilds the playlist from the list's
 * items and marks the last parsed entry as the current sound. A null or empty list empties the
 * playlist. An error also clears the playlist and logs the message. Every update goes through
 * GBSoundPlayerManager.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IMetadataListener
import com.obvizo.v2.core.common.music.utils.MetadataList
import com.obvizo.v2.core.common.utils.GBLog

/**
 * Handles the incoming icecast metadata
 * and prepares it for music player module use
 */
class GBIcecastMetadataListener internal constructor() : IMetadataListener {

    override fun onIceCastMetadata(metaDataList: MetadataList?) {
        // Update music event state bundle
        GBSoundPlayerManager.playerStateData.value?.let { mCurrentMusicState ->
            if (metaDataList != null) {
                // Stores the full list in the shared state so observers of the player state can
                // read the live metadata.
                mCurrentMusicState.metadata[GBSoundPlayerManager.METADATA_LIVEPLUS_LIST] = metaDataList
            } else {
                // A null list removes the old entry, so stale metadata is not shown.
                mCurrentMusicState.metadata.remove(GBSoundPlayerManager.METADATA_LIVEPLUS_LIST)
            }
            // This runs only when a player state value exists. With no current state, the metadata
            // is neither stored nor published, but the playlist below is still updated.
            GBSoundPlayerManager.updateMetaDataState(metadata = mCurrentMusicState.metadata)
        }

        // Update playlist
        if (metaDataList != null && !metaDataList.isEmpty()) {
            val playList = GBSoundDataParser.parseListIceCastMetadataToPlaylist(metaDataList.listItems)
            // The whole playlist is replaced by the parsed list. The last parsed entry then
            // becomes the current sound, so the newest song is taken to be at the end of the list.
            GBSoundPlayerManager.updatePlaylistSounds(playList)

            // Update currentSongId
            playList.last()?.let { lastStream ->
                GBSoundPlayerManager.updateCurrentSoundId(lastStream.id)
            }
        }
        //playlist can be null or emtpy in case of regular Live radio stream.
        else {
            // A normal live stream sends no metadata, so the playlist is emptied rather than left
            // holding old songs.
            GBSoundPlayerManager.updatePlaylistSounds(arrayListOf())
        }
    }


    /**
     * isFatal is never read, so every error clears the playlist the same way. The metadata entry
     * in the player state is left untouched here.
     */
    override fun onError(message: String?, isFatal: Boolean) {
        // Clear the playlist
        GBSoundPlayerManager.updatePlaylistSounds(arrayListOf())
        GBLog.e(GBSoundPlayerManager.TAG, message)
    }
}
