/*
 * Shows a coloured slide-in banner below an optional navbar, driven by the BannerMessageManager
 * LiveData for its banner id. On window attach it registers the id and observes that LiveData:
 * non-null data calls displayMessage, and null calls hideView. A click or an elapsed timeout asks
 * the manager to hide the id, which returns through the same observer. attachNavbar makes the top
 * padding follow the navbar's height and visibility.
 */
package com.obvizo.v2.core.common.banner_message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

	private BannerMessageManager.BannerMessageData mDisplayedBannerMessage;
	private Handler mHandler;
	private WeakReference<CommonNavbar> mNavbarAttachment;
	/**
	 * Stays empty until setBannerId, and onDetachedFromWindow detaches only when the id passes
	 * Utils.isStringValid.
	 */
	private String mBannerId = "";
	private LiveData<Boolean> mIsNavbarDisplayedLiveData;
	private MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData;
	private boolean mIsStaticBannerId = false;

	/**
	 * Holds the per-type background colours and the text colour that displayMessage applies.
	 */
	private final UIParams uiParams = new UIParams();

	public BannerMessageView(Context context) {
		super(context);
		initUI();
	}

	public BannerMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public BannerMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	/**
	 * Shared by all three constructors; it inflates the layout into this view, sets the layout
	 * direction from settings and makes the whole banner clickable.
	 */
	private void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
		((GBLinearLayout)findViewById(R.id.view_banner_container)).setIsRtl(Settings.getGbsettingsIsrtl());
		setOnClickListener(this);
		mHandler = new Handler(Looper.getMainLooper());
		this.mBannerId = "";
		// Replaced by the manager's LiveData when setBannerId runs or the view is attached.
		mBannerLiveData = new MutableLiveData<>();
	}

	private void refreshMargins() {
		if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
			CommonNavbar navbar = mNavbarAttachment.get();

			// The cast requires margin layout params on the navbar; the top padding is that margin
			// plus the navbar height, so 24 plus 56 gives 80.
			int topMargin = ((ViewGroup.MarginLayoutParams) navbar.getLayoutParams()).topMargin;
			int navbarHeight = navbar.getNavBarHeight();

			setPadding(0, topMargin + navbarHeight, 0, 0);
		}
	}

	private void displayMessage(BannerMessageManager.BannerMessageData bannerMessageData) {
		// Restyles and reanimates only for new content; a repeat with the same type and text just
		// keeps the view visible.
		if (mDisplayedBannerMessage == null || mDisplayedBannerMessage.isDifferentMessage(bannerMessageData)) {
			mDisplayedBannerMessage = bannerMessageData;
			refreshMargins();
			switch (bannerMessageData.getType()) {
				default:
					break;
				case SUCCESS:
					findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
					((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
					break;
				case WARNING:
					findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
					((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
					break;
				case ORANGE_WARNING:
					findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.orangeWarningBgColor);
					((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
					break;
				case ERROR:
					findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
					((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
					break;
			}
			((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			((GBTextView) findViewById(R.id.view_tv_title)).setText(bannerMessageData.getMessage());
			((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);
			Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
			clearAnimation();
			setVisibility(VISIBLE);
			startAnimation(bottomUp);
			// Drops any pending timeout from an earlier message, so only the latest one can hide
			// the banner.
			mHandler.removeCallbacksAndMessages(null);
			// A timeout of zero or less keeps the banner until a click or an explicit hideMessage.
			if (bannerMessageData.getTimeout() > 0L) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Hides through the manager rather than hideView, so every view bound to
						// this id hides together.
						BannerMessageManager.getInstance().hideMessage(getBannerId());
					}
				}, bannerMessageData.getTimeout());
			}
		} else {
			setVisibility(VISIBLE);
		}
		// The message is announced for accessibility on every display, including repeats.
		if (bannerMessageData.getMessage() != null) {
			announceForAccessibility(bannerMessageData.getMessage());
		}
	}

	private void hideView() {
		// Cleared so the next message is always treated as new.
		mDisplayedBannerMessage = null;
		if (getVisibility() == VISIBLE) {
			Animation topDown = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
			clearAnimation();
			setVisibility(GONE);
			startAnimation(topDown);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaches with the current id and static flag, replacing any LiveData set earlier;
		// getContext() must be a LifecycleOwner or the cast fails.
		mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
		mBannerLiveData.observe((LifecycleOwner) getContext(), new Observer<BannerMessageManager.BannerMessageData>() {
			@Override
			public void onChanged(BannerMessageManager.BannerMessageData bannerMessageData) {
				if (bannerMessageData != null) {
					BannerMessageView.this.displayMessage(bannerMessageData);
				} else {
					hideView();
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a valid id is detached, and the manager further keeps static ids.
		if (Utils.isStringValid(mBannerId)) {
			BannerMessageManager.getInstance().detachBannerView(mBannerId);
		}
	}

	public void attachNavbar(CommonNavbar navbar) {
		if (navbar != null) {
			mNavbarAttachment = new WeakReference<>(navbar);
			// Observe navbar display status so we adjust margins when it appears or disappears
			mIsNavbarDisplayedLiveData = mNavbarAttachment.get().getIsNavbarDisplayedLiveData();
			// getContext() must again be a LifecycleOwner for this observer.
			mIsNavbarDisplayedLiveData.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean isDisplayed) {
					refreshMargins();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping hides the message on every view bound to this id.
		BannerMessageManager.getInstance().hideMessage(getBannerId());
	}

	public String getBannerId() {
		return mBannerId;
	}

	public void setBannerId(String id) {
		setBannerId(id, false);
	}

	public void setBannerId(String id, boolean isStaticBanner) {
		mBannerId = id;
		mIsStaticBannerId = isStaticBanner;
		// Registers immediately, so the manager entry exists before the view is attached.
		mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
	}

	public MutableLiveData<BannerMessageManager.BannerMessageData> getBannerLiveData() {
		return mBannerLiveData;
	}

	public void setBannerLiveData(MutableLiveData<BannerMessageManager.BannerMessageData> bannerLiveData) {
		// A null argument leaves the current LiveData unchanged.
		if (bannerLiveData != null) {
			mBannerLiveData = bannerLiveData;
		}
	}

	/**
	 * One instance per view, held in uiParams.
	 */
	public class UIParams {
		public int errorBgColor = Color.parseColor("#D80101");
		public int warningBgColor = Color.parseColor("#F6C244");
		public int orangeWarningBgColor = Color.parseColor("#E78437");
		public int successBgColor = Color.parseColor("#53A351");
		public int textColor = Color.WHITE;
	}
}
