/*
 * Shows one photo as a zoomable image, with an optional title and description overlay, inside
 * PhotoDetailActivity, BookmarkDetailActivity or SearchDetailActivity. newInstance stores the
 * section id and photo as arguments; onCreate reads them back, and onCreateView builds the image,
 * the overlay, the listeners and the slide animations. Tapping the image hides or shows the host's
 * navbar and the overlay together, then asks the host to refresh the neighbouring pages, whose
 * refreshUI makes their overlay follow the navbar. Tapping the overlay expands or collapses it. A
 * long press can offer to save the image, asking for storage permission first when it is missing.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

public class PhotoDetailFragment extends Fragment {


	static final String TAG = PhotoDetailFragment.class.getSimpleName();

	private TouchImageView mImage;
	private ScrollView mDescriptionScrollView;

	private GBTextView mDescriptionTextView;
	private TranslateAnimation mAnimNavBarIn;
	private TranslateAnimation mAnimNavBarOut;

	private TranslateAnimation mAnimDescIn;
	private TranslateAnimation mAnimDescOut;

	private String mSectionId;
	/**
	 * The description view's own layout params object, set in onCreateView and null when no
	 * overlay is shown. removeDetail, addDetail and the end of the slide-in change its
	 * bottomMargin.
	 */
	private FrameLayout.LayoutParams params;
	private GBPhoto mPhoto;
	/**
	 * Tracks whether the overlay is on screen, so removeDetail and addDetail act only when the
	 * state actually changes.
	 */
	private boolean mDetailIsVisible = true;
	/**
	 * Flips on every overlay tap and chooses between expanding and collapsing.
	 */
	private boolean expand = false;
	/**
	 * Collapsed overlay height from a dimension resource. It is also how far the overlay slides
	 * out and the negative margin that removeDetail applies.
	 */
	private int heightDesc;
	/**
	 * Tallest the expanded overlay may grow: screen height minus the status bar and the navbar.
	 */
	private int mMaxExpandHeight;
	int durationAnimation = 200;

	public PhotoDetailFragment() {
		recoverBundle(getArguments());
	}
	
	private void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mSectionId = bundle.getString("section_id");
			mPhoto = (GBPhoto) bundle.getParcelable("photo");
		}
	}
	
	public static PhotoDetailFragment newInstance(String sectionId, GBPhoto mPhoto) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		final Bundle arguments= new Bundle();
		arguments.putString("section_id", sectionId);
		arguments.putParcelable("photo", mPhoto);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Fills the fields from the arguments set in newInstance; because it runs in onCreate, it
		// also restores them when the fragment is recreated.
		recoverBundle(getArguments());
	}


	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mPhoto must already be set from the arguments, or this line and the image loading below
		// fail.
		GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());
		View view = inflater.inflate(R.layout.photo_detail_fragment, container,  false );

		mImage = (TouchImageView)view.findViewById(R.id.photo_image);

        // The original image is used only when the setting allows it and the photo has one;
        // otherwise the very large image is used. refreshUI makes the same choice.
        if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null)
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        else
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);

        // Decide whether to show title and/or description
        final boolean showTitle = Settings.getGbsettingsSectionDetailShowtitle(mSectionId);
        final boolean showDescription = Settings.getGbsettingsSectionDetailShowdescription(mSectionId);

        // Empty content when neither is to be shown
        String content = "";
        // The template is filled from the photo's tags. With both flags set, a photo whose title
        // and content are both empty becomes "\n", which the check below rejects.
        if (showTitle && showDescription) {
            content = "[TITLE]\n[CONTENT]";
        } else if (showTitle) {
            // We show only the title
            content = "[TITLE]";
        } else if (showDescription) {
            // We show only the content
            content = "[CONTENT]";
        }

        String infoContent = mPhoto.replaceTagsInString(content);

        // The overlay views are bound only for real text. Otherwise mDescriptionTextView stays
        // null, and every overlay branch below and in the click handlers skips it.
        if (Utils.isStringValid(infoContent) && !infoContent.contentEquals("\n")) {

  			mDescriptionScrollView = (ScrollView) view.findViewById(R.id.desc_scroll);
  			mDescriptionTextView = (GBTextView)view.findViewById(R.id.desc_text);
  			mDescriptionTextView.setVisibility(View.VISIBLE);
  			mDescriptionTextView.setText(infoContent);
  			mDescriptionTextView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDescfont(mSectionId));
  			// For example, a 1920 px screen with a 72 px status bar and a 168 px navbar gives
  			// mMaxExpandHeight = 1680.
  			int screenHeightWithoutStatusBar = UiUtils.getScreenHeight(getContext()) - UiUtils.getStatusBarHeight(getContext());
  			mMaxExpandHeight = screenHeightWithoutStatusBar - NavbarUtils.getNavbarHeight(mSectionId);

  			if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
  				mDescriptionTextView.setGravity(Gravity.RIGHT);
  			mDescriptionTextView.setBackgroundColor(UiUtils.addOpacity(
  					Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId), 
  					Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId)));
  			
  		} 
			// A long press saves only when the section allows saving images; a tap hides or shows
			// the navbar and overlay.
			TouchImageView.ImageTouchListener listener = new TouchImageView.ImageTouchListener() {
				
				@Override
				public void setOnLongPress() {
					if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)){
						GBLog.i(TAG, "PhotoDetailFragment onLongPress");
						showAlertDialog(getActivity());
					}
				}
				
				@Override
				public void setOnClick() {
					onClickImage();
				}
			};
			mImage.setListener(listener);
			heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);
			if (mDescriptionTextView!=null){
				// Slide-out moves the overlay down by heightDesc and slide-in brings it back. At
				// the end of slide-in the bottom margin is reset to 0, so an overlay pushed off
				// screen by removeDetail ends in place.
				mAnimDescOut = new TranslateAnimation(0,0,0,heightDesc);
				mAnimDescOut.setDuration(durationAnimation);

				mAnimDescIn = new TranslateAnimation(0,0,heightDesc,0);
				mAnimDescIn.setDuration(durationAnimation);
				mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						params.bottomMargin = 0;
						mDescriptionTextView.setLayoutParams(params);
					}
				});

				mDescriptionTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickDetail();
					}
				});
			}
			
			
			// The navbar slides by its collapsed height. fillAfter keeps it at the end position
			// once the animation finishes.
			int height = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
			
			mAnimNavBarOut = new TranslateAnimation(0,0,0,-height);
			mAnimNavBarOut.setDuration(durationAnimation);
			mAnimNavBarOut.setFillAfter(true);

			mAnimNavBarIn = new TranslateAnimation(0,0,-height,0);
			mAnimNavBarIn.setDuration(durationAnimation);
			mAnimNavBarIn.setFillAfter(true);
			
			if (mDescriptionTextView!=null){
				params = new FrameLayout.LayoutParams(mDescriptionTextView.getWidth(),mDescriptionTextView.getHeight());
				// This replaces the params built on the line above with the view's own params
				// object, so later margin edits change that object before it is reapplied.
				params = (FrameLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
			}

			// Marked visible first, so that refreshUI can hide the overlay when this page is
			// created while the navbar is hidden.
			mDetailIsVisible=true;

			refreshUI();
			return view;
	}

	/**
	 * Finds the navbar through whichever of the three host types is attached. When the navbar is
	 * showing, it is slid out and hidden together with the overlay and ad banner; otherwise all
	 * are shown first and then slid in, so they stay visible during the slide.
	 */
	public void onClickImage(){
		if (getActivity() == null) {
			return;
		}
		CommonNavbar navbar = null;
		if (getActivity() instanceof PhotoDetailActivity) {
			navbar = ((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar();
		} else if (getActivity() instanceof BookmarkDetailActivity) {
			navbar = ((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar();
		} else if (getActivity() instanceof SearchDetailActivity) {
			navbar = ((SearchDetailActivity)getActivity()).getDetailPhotoNavbar();
		}

		if (navbar != null){
			if (navbar.getIsVisible()){
				navbar.setIsVisible(false);
				navbar.startAnimation(mAnimNavBarOut);
				navbar.setVisibility(View.INVISIBLE);

				if(mDescriptionTextView!=null){
					mDescriptionTextView.startAnimation(mAnimDescOut);
					mDescriptionTextView.setVisibility(View.INVISIBLE);
				}
				if (getActivity() instanceof PhotoDetailActivity) {
					((PhotoDetailActivity)getActivity()).animAdBanner(mAnimNavBarOut);
				}
				mDetailIsVisible = false;
			} else {
				navbar.setIsVisible(true);

				navbar.setVisibility(View.VISIBLE);
				navbar.startAnimation(mAnimNavBarIn);

				if(mDescriptionTextView!=null){
					mDescriptionTextView.setVisibility(View.VISIBLE);
					mDescriptionTextView.startAnimation(mAnimDescIn);
				}
				if (getActivity() instanceof PhotoDetailActivity) {
					((PhotoDetailActivity)getActivity()).animAdBanner(mAnimNavBarIn);
				}

				mDetailIsVisible = true;
			}
		}

		// After the toggle, the host refreshes the neighbouring pages so their overlays match when
		// they come into view.
		if (getActivity() instanceof PhotoDetailActivity) {
			((PhotoDetailActivity)getActivity()).refreshUI();
		} else if (getActivity() instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity)getActivity()).refreshUI();
		} else if (getActivity() instanceof SearchDetailActivity) {
			((SearchDetailActivity)getActivity()).refreshUI();
		}	
	}

	/**
	 * Reached only when the overlay exists, since its click listener is set only then. When
	 * expanding, the overlay grows to the text height capped at mMaxExpandHeight, e.g. text of
	 * 2000 px with a 1680 px cap gives 1680 and 400 px text gives 400. When collapsing, it returns
	 * to heightDesc.
	 */
	public void onClickDetail(){
		if (getActivity() == null) {
			return;
		}
		expand = !expand;
		if (expand){
			if(mDescriptionTextView.getHeight() > mMaxExpandHeight) {
				slideDescription(mMaxExpandHeight);
			}else{
				slideDescription(mDescriptionTextView.getHeight());
			}
		}else{
			slideDescription(heightDesc);
		}
	}

	/**
	 * Animates the scroll view height from its current measured height to desiredHeight over
	 * durationAnimation, writing each value into its layout params and requesting a new layout.
	 */
	private void slideDescription(final int desiredHeight){
		final ValueAnimator slideAnimator = ValueAnimator.ofInt(mDescriptionScrollView.getMeasuredHeight(), desiredHeight);
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// get the value the interpolator is at
				Integer value = (Integer) animation.getAnimatedValue();
				// set the layout's height 1:1 to the tick
				mDescriptionScrollView.getLayoutParams().height = value.intValue();
				// force all layouts to see which ones are affected by this layouts height change
				mDescriptionScrollView.setLayoutParams(mDescriptionScrollView.getLayoutParams());
				mDescriptionScrollView.requestLayout();
			}
		});
		slideAnimator.setDuration(durationAnimation);
		slideAnimator.setInterpolator(new DecelerateInterpolator(0.85f));
		slideAnimator.start();
	}

	
	/**
	 * For each host type, hides or shows the overlay to match the navbar's visibility, then
	 * reloads the image and refreshes the image view. Nothing happens while the fragment is
	 * detached.
	 */
	public void refreshUI(){
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof PhotoDetailActivity && ((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar() != null) {
			if (!((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible()){

				removeDetail();

			}else{

				addDetail();
			}
		}

		if (getActivity() instanceof BookmarkDetailActivity && ((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar() != null) {
			if (!((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible()){

				removeDetail();
			}else{

				addDetail();
			}
		}

		if (getActivity() instanceof SearchDetailActivity && ((SearchDetailActivity)getActivity()).getDetailPhotoNavbar() != null) {
			if (!((SearchDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible()){

				removeDetail();
			}else{

				addDetail();
			}
		}
		if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null)
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
		else
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
		mImage.refresh();
	}
	
	private void removeDetail(){
		if (mDescriptionTextView!=null && mDetailIsVisible){
			// A negative bottom margin of heightDesc moves the overlay below the bottom edge,
			// where the slide-in animation starts from.
			params.bottomMargin = -heightDesc;
			mDescriptionTextView.setLayoutParams(params);
			mDescriptionTextView.setVisibility(View.INVISIBLE);
			mDetailIsVisible = false;
		}
	}

	private void addDetail(){
		if (mDescriptionTextView!=null && ! mDetailIsVisible){
			mDescriptionTextView.setVisibility(View.VISIBLE);
			params.bottomMargin = 0;
			mDescriptionTextView.setLayoutParams(params);
			mDetailIsVisible=true;
		}
	}
	
	/**
	 * OK closes the dialog and then saves the image; Cancel only closes it.
	 */
	private void showAlertDialog(Context context){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setMessage(Languages.getSavePictureInGallery());
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_string),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				saveImageToGallery();
			}
		});

		alertDialogBuilder.setNegativeButton(Languages.getCancel(),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.show();
	}

	/**
	 * Without permission, it requests it and onRequestPermissionsResult retries. A
	 * BitmapDrawable's bitmap is used as is; any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size. A null drawable, meaning no image is loaded yet, stops the
	 * save. The photo title is passed as both the title and the description.
	 */
	private void saveImageToGallery() {
		if (PermissionsUtils.isStoragePermissionGranted()) {
			Bitmap mBitmap;
			if (this.mImage.getDrawable() instanceof BitmapDrawable) {
				mBitmap = ((BitmapDrawable) this.mImage.getDrawable()).getBitmap();
			} else {
				// We should extract bitmap out of our drawable
				final Drawable drawable = this.mImage.getDrawable();
				if (drawable == null) {
					return;
				}
				mBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(mBitmap);
				drawable.draw(canvas);
			}
			ImageUtils.insertImage(getActivity().getContentResolver(), mBitmap, mPhoto.getTitle(), mPhoto.getTitle());
		} else {
			PermissionsUtils.requestStoragePermissionFromFragment(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 2 retries the save when the single result is granted; otherwise a toast is
		// shown. Any other code goes to the superclass.
		switch (requestCode) {
			// storage permission request
			case 2 :
				// If request is cancelled, the result arrays are empty
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveImageToGallery();
				} else {
					PermissionsUtils.showToastForStoragePermission();
				}
				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
