/*
 * Binds one PlayerSound to a title cell in the transversal player list. getViewCell creates the
 * view and getUIParameters builds section-based parameters. refreshCell then sets the width from
 * the shared LiveData and picks the text and colour from the stream type and section settings. It
 * also wires a click that opens the section's navigation, unless the foreground activity already
 * shows a sound list, sound pager, sound detail or live fragment.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.Service

class TransversalPlayerSoundTitleIndicator(dataObject: PlayerSound, private val cellWidthLiveData: LiveData<Int>) : GBRecyclerViewIndicator<TransversalPlayerSoundTitleView, PlayerSound, TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>, uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams, position: Int, columnPosition: Int) {
        // The width is applied only when the LiveData already has a value. Otherwise the cell
        // keeps its current width, which on a recycled view is the width from an earlier binding.
        if(cellWidthLiveData.value!=null) {
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).width = cellWidthLiveData.value!!
        }
        val type = objectData.soundStreamType
        // Non-SOUND streams in a section whose service is not LIVEPLUS show the section's live
        // title, or the section title if that title is not valid. Every other case shows the
        // sound's own title with the same fallback. For example, a LIVE stream in a LIVEPLUS
        // section takes the else branch and shows objectData.title.
        if(type != SoundStreamType.SOUND && Settings.getGbsettingsSectionsService(uiParameters.mSectionId)!=Service.LIVEPLUS){
            val title = Settings.getGbsettingsSectionsLivetitle(uiParameters.mSectionId)
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).text = if(Utils.isStringValid(title)) title else Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)
        }else {
            var title = objectData.title
            if(!Utils.isStringValid(title)) {
                title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)
            }
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).text = title
        }

        // Only SOUND and LIVE set a colour. Other types keep the view's current text colour, which
        // on a recycled cell comes from whatever it showed before.
        if(type == SoundStreamType.SOUND) {
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).setTextColor(Settings.getGbsettingsSectionDetailPlayertintcolor(uiParameters.mSectionId))
        }
        else if(type == SoundStreamType.LIVE){
            gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).setTextColor(Settings.getGbsettingsSectionsMiniplayertintcolor(uiParameters.mSectionId))
        }

        // The listener is replaced on every refresh, and shouldOpenSection runs at click time, so
        // it sees the fragments present when the user taps.
        gbRecyclerViewHolder.view.findViewById<GBTextView>(R.id.tv_transversal_title).setOnClickListener {
            if(shouldOpenSection()) {
                GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(), uiParameters.mSectionId)
            }
        }

    }

    /**
     * Builds a new parameters object on each call, filled for the given section.
     */
    override fun getUIParameters(sectionId: String?): TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams {
        val uiParameters = TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams()
        uiParameters.generateParameters(sectionId)
        return uiParameters
    }

    /**
     * Checks only the fragments held directly by the activity's supportFragmentManager and returns
     * false at the first match of the four listed types. A foreground activity that is null or not
     * a FragmentActivity fails the is-check, so the method returns true.
     */
    private fun shouldOpenSection(): Boolean {
        val activity = GBApplication.getForegroundActivity()
        if(activity is FragmentActivity) {
            val fragments = activity.supportFragmentManager.fragments
            for(fragment in fragments) {
                if(fragment != null) {
                    if (fragment is SoundBaseListFragment || fragment is SoundListPagerFragment || fragment is BaseSoundDetailFragment || fragment is LiveClassicFragment) {
                        return false
                    }
                }
            }
        }
        return true
    }
}
