/*
 * The four states a player can be in, from loading to stopped.
 */
package com.obvizo.v2.core.common.music

enum class PlayerStatus { LOADING, PLAYING, PAUSED, STOPPED }
