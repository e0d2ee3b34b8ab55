/*
 * Builds a horizontal, single-column recycler list of sound titles. The adapter wraps each
 * PlayerSound it receives in a TransversalPlayerSoundTitleIndicator and passes the whole batch to
 * addGBListIndicators. Every indicator gets the same cellWidthLiveData, so whatever width that
 * LiveData holds when a cell is refreshed sizes every title in the list.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

class TransversalPlayerSoundTitleAdapater (c: Context, sectionId:String?, private val cellWidthLiveData : LiveData<Int>) :
    GBBaseRecyclerAdapter<PlayerSound>(
            c,
            GBBaseAdapterConfigs.Builder()
                .apply {
                    setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
                }
                .build(),
            sectionId)
{
    // Linear layout with one column matches the horizontal orientation set in the configs, so the
    // titles form a single scrolling row.
    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType =
        GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int = 1

    // A null listData gives an empty batch, but addGBListIndicators is still called with
    // cleanListBefore, so a clean request is passed on either way.
    override fun addListData(listData: MutableList<PlayerSound>?, cleanListBefore: Boolean) {
        val sounds: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()
        listData?.let {
            for (sound in  it) {
                val indicator = TransversalPlayerSoundTitleIndicator(sound, cellWidthLiveData)
                sounds.add(indicator)
            }
        }
        addGBListIndicators(sounds, cleanListBefore)
    }
}
