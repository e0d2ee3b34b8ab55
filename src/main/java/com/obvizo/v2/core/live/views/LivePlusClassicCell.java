/*
 * Builds one player cell for the live screen by inflating the liveplus_cell layout into itself,
 * then tinting the play button, loading indicator and progress circle with the accent color. On
 * screens shorter than 550 dp it shrinks the progress circle and cover image to a smaller
 * dimension. The cover is loaded from the metadata URL and/or a local settings bitmap, or cleared
 * when neither is given. initUI must run before refreshUI, getPlayButton or stopSpinning, because
 * the view fields are only assigned there.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;

public class LivePlusClassicCell extends RelativeLayout{

	ImageButton playButton;
	ProgressBar loadingIndicator;
	SCProgressCircle mProgressCircle;
	/**
	 * None of the constructors inflate any children; the layout only appears once initUI is
	 * called.
	 */
	public LivePlusClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LivePlusClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivePlusClassicCell(Context context) {
		super(context);
	}
	
	public void initUI(int backgroundColor, int accentColor, int durationColor, int durationTextSize, Typeface durationTypeFace,IceCastMetadata metadata, LiveplusClassicInfosCellAdapter adapter,String imageLocalKey){
        LayoutInflater.from(getContext()).inflate(R.layout.liveplus_cell,this, true);
		setBackgroundColor(backgroundColor);
		
		setGravity(Gravity.CENTER);
		        
        playButton = (ImageButton) findViewById(R.id.live_player_play_button);
        playButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        
        mProgressCircle = (SCProgressCircle) this.findViewById(R.id.live_progress_circle);
		loadingIndicator = (ProgressBar) findViewById(R.id.live_player_loading_indicator);
		((ProgressBar) loadingIndicator).getIndeterminateDrawable ().mutate().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
		
        // The circle gets three shades of the accent color: 15% opacity, 40% opacity and fully
        // opaque, plus a stroke width from resources.
        mProgressCircle.initUI(UiUtils.addOpacity(accentColor, 0.15f),
        		UiUtils.addOpacity(accentColor, 0.40f),
        		accentColor, 
        		getResources().getDimensionPixelSize(R.dimen.live_progress_width));
        
        //Small Device Fix
    	//Change the player size for small screen devices
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen height in dp, truncated; for example 800 px at density 2.0 gives 400 dp (small),
		// while 1280 px gives 640 dp (not small).
		int dpDensity = (int) (metrics.heightPixels / metrics.density);
		
		if(dpDensity < 550){//Small screen
        	
    		int playerSize = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);

			// Only the circle's height is changed here, while getRoundedImageView sets both height
			// and width of the cover.
			RelativeLayout.LayoutParams params = (LayoutParams) mProgressCircle.getLayoutParams();
			params.height = playerSize;
			mProgressCircle.setLayoutParams(params);
			mProgressCircle.invalidate();
			
    		invalidate();
        }

    	// With metadata, the duration is shown and the cover is requested when either the cover
    	// URL or the local key is valid; the local bitmap is passed alongside the URL.
    	if(metadata!=null){//Station is playing

    		//Set the duration
			TextView txt = (TextView) findViewById(R.id.liveplus_cell_duration);
			txt.setText(Utils.milliSecondsToTimer(metadata.getDuration()));
			txt.setTextColor(durationColor);
			txt.setTypeface(durationTypeFace);
			// TextView.setTextSize with a plain number uses sp units.
			txt.setTextSize(durationTextSize);

			//Set the image
			RoundedImageView roundedImage = getRoundedImageView(dpDensity);
			if (Utils.isStringValid(metadata.getCoverartUrl()) || Utils.isStringValid(imageLocalKey)) { //Local cover image and web cover image
				DataManager.instance().loadItemImage(metadata.getCoverartUrl(), roundedImage, DataManager.instance().getSettingsBitmap(imageLocalKey), true, false, false);
			}
			else{
				roundedImage.setImageDrawable(null);
			}

		}
		else if(imageLocalKey!=null){ //Only local cover image

			RoundedImageView roundedImage = getRoundedImageView(dpDensity);
			DataManager.instance().loadItemImage(null, roundedImage, DataManager.instance().getSettingsBitmap(imageLocalKey), true, false, false);
		}
		else{
			getRoundedImageView(dpDensity).setImageDrawable(null);
		}
	}

	/**
	 * Applies the radius, center-crop and small-screen square size on each call, using the same
	 * 550 dp threshold as initUI.
	 */
	private RoundedImageView getRoundedImageView(int dpDensity) {

		RoundedImageView roundedImage = (RoundedImageView) findViewById(R.id.liveplus_cell_jacket_picture);
		roundedImage.setImageRadius(1);
		roundedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if(dpDensity < 550){//Small screen

			int playerSize = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);

			LayoutParams params = (LayoutParams) roundedImage.getLayoutParams();
			params.height = playerSize;
			params.width = playerSize;
			roundedImage.setLayoutParams(params);
			roundedImage.invalidate();
		}
		return roundedImage;
	}

	public View getPlayButton() {
		return playButton;
	}
	
	/**
	 * Playing shows a selected, enabled button with a spinning circle; otherwise the circle stops,
	 * and showLoadingIndicator decides whether the button is disabled with the indicator visible.
	 */
	public void refreshUI(boolean isPlaying, boolean showLoadingIndicator){
				
		if(isPlaying){

			// Checking isSpinning keeps repeated refreshes from calling spin again while the
			// circle already turns.
			if (!mProgressCircle.isSpinning()){
				mProgressCircle.spin();
			}
			
			playButton.setSelected(true);
			playButton.setEnabled(true);
			loadingIndicator.setVisibility(View.INVISIBLE);
			
			// The content description follows the button state: pause while playing, play
			// otherwise.
			playButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
		}
		else{
			
			mProgressCircle.stopSpinning();
			playButton.setSelected(false);
			playButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
			
			if(showLoadingIndicator){
				playButton.setEnabled(false);
				loadingIndicator.setVisibility(View.VISIBLE);
			}
			else{
				playButton.setEnabled(true);
				loadingIndicator.setVisibility(View.INVISIBLE);
			}			
		}
	}
	
	public void stopSpinning(){
		mProgressCircle.stopSpinning();
	}
}
