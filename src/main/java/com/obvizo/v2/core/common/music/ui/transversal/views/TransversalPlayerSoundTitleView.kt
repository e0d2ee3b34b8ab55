/*
 * Provides the title cell view. Each constructor inflates transversal_player_music_view into this
 * RelativeLayout with attachToRoot true, so the layout's children, including the title text view
 * the indicator looks up, become children of this view. The indicator's refreshCell sets the text,
 * width, colour and click. The nested parameters class passes generation to the shared base class
 * and returns itself typed as the subclass.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

class TransversalPlayerSoundTitleView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_music_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_music_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_music_view, this, true)
    }

    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {
    }

    class TransversalPlayerMusicViewUIParams : CommonListCellBaseUIParameters() {
        /**
         * Returning this keeps the subclass type, so getUIParameters gets
         * TransversalPlayerMusicViewUIParams back without a cast.
         */
        override fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {
            super.generateParameters(sectionId)
            return this
        }
    }
}
