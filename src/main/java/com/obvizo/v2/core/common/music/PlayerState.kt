/*
 * Holds the player's observable state: the active section, playlist and sound ids, the playlist
 * held in LiveData, free-form metadata, playback status, stream type and playlist options.
 */
package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData
import com.obvizo.redux.ObservableData

data class PlayerState constructor(
    var sectionId: String? = "",
    var playlistId: String? = "",
    val currentPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(arrayListOf()),
    var playingSoundId: String? = null,

    var metadata: HashMap<String, Any> = HashMap(),

    var status: PlayerStatus = PlayerStatus.STOPPED,

    var isFromBookmark: Boolean = false,

    val soundStreamType: SoundStreamType = SoundStreamType.SOUND,
    var options: PlaylistOptions = PlaylistOptions()

) : ObservableData<PlayerState>() {

    /**
     * copy() is shallow, so the clone shares this instance's currentPlaylist LiveData and metadata
     * map.
     */
    override fun clone(): PlayerState {
        return this.copy()
    }

}
