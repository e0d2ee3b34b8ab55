package com.obvizo.v2.core.common.music

/** State of a transversal player view: the one shown, or kept aside for reuse. */
enum class ViewState { VISIBLE, STANDBY }
