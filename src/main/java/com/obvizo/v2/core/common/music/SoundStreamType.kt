/*
 * The two kinds of stream: a single sound or a live stream.
 */
package com.obvizo.v2.core.common.music

enum class SoundStreamType { SOUND, LIVE }
