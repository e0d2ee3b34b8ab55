/*
 * Whether the sleep timer is counting down or not.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

enum class TimerStatus { STARTED, STOPPED }
