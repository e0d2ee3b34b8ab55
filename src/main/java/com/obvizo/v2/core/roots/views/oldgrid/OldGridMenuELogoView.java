/*
 * Logo tile with an image and a title, inflated in each constructor. initUI resolves both views
 * and, on short screens, caps the logo image height. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.roots.BrowsingSettings;

public class OldGridMenuELogoView extends RelativeLayout {
	
	private ImageView viewImageLogo;
	private GBTextView viewTextLogo;

	public OldGridMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
	}

	public OldGridMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
	}

	public OldGridMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
	}
	
	public void initUI( OldGridBaseElementUIParams uiParams ){
		this.viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
		this.viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
		
		// The cap applies only when the old-grid root icon count is not 4 and the screen height is
		// below the threshold dimension. Example: 6 icons on a screen under the threshold get the
		// smaller max height, while with 4 icons no cap is set at any height.
		if( BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4 && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold) ){
			// getDimensionPixelOffset truncates to whole pixels rather than rounding.
			int logoHeightCustom = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_logo_height_small_config);
			viewImageLogo.setMaxHeight( logoHeightCustom  );
		}
	}
	
	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}
}
