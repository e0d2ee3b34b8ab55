/*
 * Pairs a TransversalPlayerView with its ViewState; only the state can be reassigned.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.ui.TransversalPlayerView

data class TransversalPlayerViewState(
    var viewState: ViewState,
    val transversalPlayerView: TransversalPlayerView
)
