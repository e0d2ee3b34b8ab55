/*
 * Recycler adapter for the push history. Each GBPush becomes a PushIndicator that builds a
 * ProfilePushsListClassicCell, styles it once from the section's push settings and binds the push
 * on every refresh. The rows are laid out in a single linear column.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.users.v1.push.views.ProfilePushsListClassicCell
import com.obvizo.v2.data.Settings

/**
 * History of the pushes received, one row per push.
 */
class PushListV3Adapter(context: Context?, adapterConfigs: GBBaseAdapterConfigs?, private val sectionId: String?) :
    GBBaseRecyclerAdapter<GBPush>(context, adapterConfigs, sectionId) {

    override fun addListData(listData: List<GBPush>?, cleanListBefore: Boolean) {
        // A null list becomes an empty one, so addGBListIndicators still receives the
        // cleanListBefore flag.
        addGBListIndicators(listData.orEmpty().map { PushIndicator(it, sectionId) }, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int = 1

    private class PushIndicator(push: GBPush, private val sectionId: String?) :
        GBRecyclerViewIndicator<ProfilePushsListClassicCell, GBPush, BaseUIParameters>(push) {

        override fun getViewCell(context: Context?, parent: ViewGroup?) = ProfilePushsListClassicCell(context)

        /**
         * Styling only: fonts, background and separator come from the section settings, and the
         * push itself is bound in refreshCell. A null holder or view is skipped by the safe calls.
         */
        override fun initCell(viewHolder: GBRecyclerViewHolder<ProfilePushsListClassicCell>?, uiParameters: BaseUIParameters?) {
            val titleFont = Settings.getGbsettingsSectionsPushTitlefont(sectionId)
            val textFont = Settings.getGbsettingsSectionsPushTextfont(sectionId)
            viewHolder?.view?.initUI(titleFont.typeFace, titleFont.size, titleFont.color, textFont.typeFace, textFont.color, textFont.size,
                Settings.getGbsettingsSectionsPushListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsSeparatorcolor(sectionId),
                Settings.getGbsettingsSectionsSeparatortype(sectionId), 0, sectionId)
        }

        override fun refreshCell(viewHolder: GBRecyclerViewHolder<ProfilePushsListClassicCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                                 uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
            // Runs on each bind, so the push content is refreshed while the styling from initCell
            // stays in place.
            viewHolder?.view?.refresh(objectData)
        }

        /**
         * Every push row uses the same settings-driven style, so no per-row parameters are built.
         */
        override fun getUIParameters(sectionId: String?) = BaseUIParameters()
    }
}
