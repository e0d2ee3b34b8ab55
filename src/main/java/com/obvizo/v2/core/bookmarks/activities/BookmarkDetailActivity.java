/*
 * Shows the user's bookmarked items in a swipeable pager, building each page's detail fragment
 * from the item's type and content template, with a toolbar for sharing, commenting, toggling
 * favorites and resizing text. onCreate loads the items named by the "items_ids" extra and wires
 * the layout, navbar, toolbar, background, ad container and pager. It then restores or seeds the
 * persisted text size. Page positions are resolved through getFavoritesList(), and each item's own
 * saved section id is looked up in the favorites map to choose settings. Every page change and
 * refresh goes through setCurrentSelection to update the title, favorite state, buttons and ad
 * banner, and font changes are pushed to live fragments and saved to shared preferences.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarkDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener, AbstractToolbar.CommonToolbarListener, AdsManagerListener, BaseSoundDetailFragment.SoundContainer{

	private static final String TAG = BookmarkDetailActivity.class.getSimpleName();

	/**
	 * Step and bounds for the FONT_MINUS and FONT_PLUS buttons: sizes move by 3 and are clamped to
	 * the range 12 to 25.
	 */
	protected static int FONT_SIZE_GAP = 3;
	protected static int FONT_SIZE_MIN = 12;
	protected static int FONT_SIZE_MAX = 25;
	/**
	 * Used whenever a section's configured detail text size is 0, both when seeding the persisted
	 * size and for sound pages.
	 */
	private static int FONT_SIZE_DEFAULT = 15;

	/**
	 * Index de l'item sélectionné
	 */
	private int mSelectedIndex;
	
	/**
	 * Favoris résultant du bookmark
	 */
	private Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();
	
	/**
	 * Toolbar UP
	 */
	private BookmarkDetailToolbarUp mTb;
	
	/**
	 * View qui contient la vue de l'ad
	 */
	protected GBAdBannerContainerView mAdView;

	/**
	 * Indique si les publicités sont affichées
	 */
	protected boolean mHasAdView;
	
	/**
	 * Text size given to article and video fragments; read from and written back to the "textSize"
	 * preference, and clamped by the font buttons.
	 */
	protected int mCurrentTextSize;
	/**
	 * Dernier item de la font size cliqué
	 */
	protected CommonToolbarItem mLastFontItem;
	
	/**
	 * Layout handed to each video detail fragment when it is created.
	 */
	private RelativeLayout mFullScreenVideo;
	/**
	 * Section background image view; setBackgroundColor replaces its picture with plain black when
	 * a photo page is built.
	 */
	private ImageView background;

	/**
	 * Preferences file named by the sandbox prefix plus "GB_TEXT_FONT_SIZE", holding the single
	 * "textSize" key that getmArticleTextSize also reads.
	 */
	private SharedPreferences mSharedPreferences;
	
	/**
	 * True only when the BOOKMARK module is present and downloads are not disabled for the launch
	 * section; gates the download offer after a sound is favorited.
	 */
	private boolean mIsDownloadEnabled;
	/**
	 * Items resolved from the cache for the ids passed in; never null after onCreate, and its size
	 * is the page count.
	 */
	private List<GBItem> mItemList;
	/**
	 * Section id of the favorite first selected, or null when the index was past the end; returned
	 * to sound fragments as the playlist id.
	 */
	private String mPlaylistId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();

		// Requires the launching intent to carry extras; the "items_ids" list is passed to the
		// cache lookup as given.
		ArrayList<String> list = bundle.getStringArrayList("items_ids");
		mItemList = DataManager.instance().getFavoritesFromCacheForDetails(list);
		// Falls back to an empty list so nbFragments and the size checks elsewhere see zero pages
		// instead of null.
		if(mItemList == null) {
			mItemList = new ArrayList<>();
		}

		// In classic V3 mode the inherited item and id lists are filled from the same resolved
		// items, in the same order.
		if(GBApiUserHelper.INSTANCE.isClassicV3()) {
			mItems = mItemList;
			mItemIds = new ArrayList<>();
			for(GBItem item : mItems) {
				mItemIds.add(item.getId());
			}
		}
		// Bundle.getInt gives 0 when "selectedItem" is absent; "sectionIndex" is the launch
		// section that drives the navbar, toolbar, background and ads.
		mSelectedIndex = bundle.getInt("selectedItem");
		mSectionId = bundle.getString("sectionIndex");
		
		// Re-reads the favorites map to find the selected item's own section; sectionId stays null
		// when the index is past the end of the list.
		mFavoritesMap = DataManager.instance().getFavorites();
		String sectionId = null;
		if (getFavoritesList().size() > this.mSelectedIndex) {
			GBItem item = getFavoritesList().get(this.mSelectedIndex);
			sectionId = mFavoritesMap.get(item);
		}

		// The layout must be inflated into the root container before any findViewById below, or
		// those lookups would return null.
		this.getLayoutInflater().inflate(R.layout.bookmark_detail_activity, this.mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		mTb = new BookmarkDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		
		mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
		background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		
		this.mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);
		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mSelectedIndex);

		// A stored value of -1 means that no size has been saved yet.
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", MODE_PRIVATE);
		mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);

		// First run: seed from the selected item's section setting. For example, a section setting
		// of 0, or no section at all, becomes 15, which is committed so later screens read the
		// same value.
		if(mCurrentTextSize == -1){
			if(sectionId != null) {
				mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionId);	
			}else{
				mCurrentTextSize = 0;
			}

			mCurrentTextSize = (mCurrentTextSize == 0) ? FONT_SIZE_DEFAULT : mCurrentTextSize;
			SharedPreferences.Editor editorFont = mSharedPreferences.edit();
			editorFont.putInt("textSize", mCurrentTextSize); 
			editorFont.commit(); 
		}
		
		// Sets the title, favorite state, buttons and ads for the starting page.
		setCurrentSelection(mSelectedIndex);
		mIsDownloadEnabled = (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) 
				&& !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId) );
		mPlaylistId = sectionId;
	}

	@Override
	protected void refreshContent() {
		// Rebuilds the adapter so every page's fragment is created again from current data, then
		// returns to the remembered index; setCurrentSelection reads mSelectedIndex itself.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection(mPager.getCurrentItem());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad banner is initialized only for non-sound pages whose item is a full version; at
		// least one favorite must exist, since the list is indexed directly.
		if( ! (mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment) ){
			if(getFavoritesList().get(mSelectedIndex).isFullVersion()){
				mAdView.initializeAdBanner(mSectionId,this);
			}
		}
	}

	@Override
	protected int nbFragments() {
		// The page count comes from the cached item list, while newFragment takes each page's item
		// from getFavoritesList(), so both are expected to match in length and order.
		return mItemList.size();
	}

	@Override 
	protected Fragment newFragment(int position) {
		// Stays null for item types that have no case below.
		Fragment f = null;

		GBItem item = this.getFavoritesList().get(position);
		// Each favorite carries the section it was saved from, so templates and settings come from
		// that section, not from the launch section.
		String sectionId = mFavoritesMap.get(item);

		GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section " + sectionId);

		// Sound pages use the section's configured size rather than mCurrentTextSize, with 0
		// meaning unset and becoming 15.
		int detailSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionId);
		detailSoundTextSize = detailSoundTextSize == 0? FONT_SIZE_DEFAULT : detailSoundTextSize;
		

		// Height of the pager dot indicator container, passed as the cover height to article and
		// video fragments.
		int coverHeight = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

		switch(item.getItemType()) {
			case ARTICLE:
				GBArticle article = (GBArticle) item;
				SettingsConstants.ContentTemplateType type;
				// Precedence for articles is the item's own template string, then the section
				// setting, then the section default when the result is UNKNOWN. For example,
				// "GBArticleContentTemplateTypeBannerInfos" gives BANNER_INFOS whatever the
				// section says.
				if(Utils.isStringValid(article.getContentTemplate())) {
					type = getArticleContentTemplateType(article.getContentTemplate());
				} else {
					type = Settings.getGbsettingsSectionDetailContenttemplate(sectionId);
				}

				if(type == SettingsConstants.ContentTemplateType.UNKNOWN) {
					type = Utils.getArticleContentTypeByDefault(sectionId);
				}

				switch(type) {
					case BANNER:
						f = ArticleDetailBannerFragment.newInstance(sectionId, article, mCurrentTextSize, coverHeight, null);
						break;

					case BANNER_INFOS:
						f = ArticleDetailBannerInfosFragment.newInstance(sectionId, article, mCurrentTextSize, coverHeight);
						break;

					// BANNER_NO_NAVBAR can only come from section settings, since the string
					// mapping yields only BANNER, BANNER_INFOS or CLASSIC.
					case BANNER_NO_NAVBAR:
						f = ArticleDetailBannerNoNavbarFragment.newInstance(sectionId, article, mCurrentTextSize, coverHeight);
						break;

					// CLASSIC and every other template go to the classic fragment.
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionId);
						f = ArticleDetailClassicFragment.newInstance(sectionId, article, mCurrentTextSize, coverHeight);
						break;
				}

				break;

			case VIDEO:
				GBVideo video = (GBVideo) item;
				SettingsConstants.ContentTemplateType videoType;
				// Unlike articles, any non-null template string is used here, and an UNKNOWN
				// section template becomes BANNER rather than a section default.
				if(video.getContentTemplate() != null) {
					videoType = getVideoContentTemplateType(video.getContentTemplate());
				} else {
					videoType = Settings.getGbsettingsSectionDetailContenttemplate(sectionId);

					if(videoType == SettingsConstants.ContentTemplateType.UNKNOWN) {
						videoType = SettingsConstants.ContentTemplateType.BANNER;
					}
				}

				// Both article banner strings map to BANNER, so only that value gets the banner
				// fragment and everything else the classic one.
				switch(videoType) {
					case BANNER:
						f = VideoDetailBannerFragment.newInstance(sectionId, video, mCurrentTextSize, coverHeight, mFullScreenVideo);
						break;

					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionId);
						f = VideoDetailClassicFragment.newInstance(sectionId, video, mCurrentTextSize, coverHeight, mFullScreenVideo);
						break;
				}
				break;

			case PHOTO:
				// Photo pages switch the shared background view to plain black when their fragment
				// is created.
				setBackgroundColor();
				f = PhotoDetailFragment.newInstance(sectionId, (GBPhoto) item);

				break;

			case SOUND:
				// Sounds ignore any item template and use only the section's: CLASSIC gets the
				// podcast fragment, and any other value gets the toolbar-up banner variant.
				SettingsConstants.ContentTemplateType soundType = Settings.getGbsettingsSectionDetailContenttemplate(sectionId);

				switch (soundType) {
					case CLASSIC:
						f = SoundPodcastDetailFragment.newInstance(sectionId, (GBSound) item, detailSoundTextSize, -1);
						break;

					default:
						f = SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(sectionId, (GBSound) item, detailSoundTextSize, -1);

						break;
				}
				break;

			case EVENT:
				GBEvent itemEvent = (GBEvent) item;
				SettingsConstants.ContentTemplateType eventType;

				// Without an item template, events use the section's event-specific template
				// setting; mHasAdView tells the fragment whether an ad is currently shown.
				if(itemEvent.getContentTemplate() != null) {
					eventType = getEventContentTemplateType(itemEvent.getContentTemplate());
				} else {
					eventType = Settings.getGbsettingsSectionDetailEventcontenttemplate(sectionId);
				}


				switch(eventType) {
					case BANNER:
						f = EventDetailBannerFragment.newInstance(sectionId, itemEvent, mHasAdView);
						break;
					case COVER:
						f = EventDetailCoverFragment.newInstance(sectionId, itemEvent, mHasAdView);
						break;
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionId);
						f = EventDetailClassicFragment.newInstance(sectionId, itemEvent, mHasAdView);
						break;
				}
				break;

			case MAPS:
				GBMaps maps = (GBMaps) item;
				SettingsConstants.ContentTemplateType mapsType;

				// Maps reuse the article string mapping; with no template string the plain maps
				// fragment is used.
				if(maps.getContentTemplate() != null) {
					mapsType = getArticleContentTemplateType(maps.getContentTemplate());
				} else {
					mapsType = SettingsConstants.ContentTemplateType.UNKNOWN;
				}

				switch(mapsType) {
					case HTML:
						f = MapsDetailGridFragment.newInstance(sectionId, maps, false);
						break;

					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
						f = MapsDetailFragment.newInstance(sectionId, maps, false);
						break;
				}

				break;
			default:
				break;
		}

		return f;
		

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentItem) {
		// Runs before mSelectedIndex is updated, so the cast targets the page being left, which
		// must be a PhotoDetailFragment whenever the navbar is hidden and the new page is not a
		// photo.
		if(getDetailPhotoNavbar().getIsVisible() == false && ! (mPagerAdapter.getItem(currentItem) instanceof PhotoDetailFragment ) ) {
			((PhotoDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
			refreshUI();
		}
		
		// The index must be stored before setCurrentSelection, which reads mSelectedIndex rather
		// than its argument.
		mSelectedIndex = currentItem;
		setCurrentSelection(currentItem);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Builds a new list from the favorites map keys on every call, so positions follow the map's
	 * iteration order and changes to the returned list never reach the map.
	 */
	public List<GBItem> getFavoritesList() {
		return new ArrayList<GBItem>(mFavoritesMap.keySet());
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// Returns early when no items were resolved from the cache.
		if (mItemList == null || mItemList.size() == 0) {
			return;
		}

		// Acts on the favorite at mSelectedIndex and on the section it was saved from.
		GBItem itemSelected = getFavoritesList().get(this.mSelectedIndex);
		String sectionId = mFavoritesMap.get(itemSelected);

		GBItem.GBItemType type = itemSelected.getItemType();

		switch(item.getType()) {
		case SHARE:
			IntentUtils.share(this, itemSelected.getTitle(), itemSelected.getUrl(), itemSelected.getId(), sectionId);
			break;
		case COMMENT:
			// Sounds, articles, videos and maps open Disqus when it is enabled for the item's
			// section, using the item's Disqus URL when valid and its plain URL otherwise. Photos
			// and events always open the standard comment list.
			switch(type) {
			case SOUND:
				final GBSound itemSound = (GBSound) itemSelected;
				if(Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId), 
							Utils.isStringValid(itemSound.getDisqusUrl()) ? itemSound.getDisqusUrl() : itemSound.getUrl(), itemSound.getTitle(), itemSound.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, sectionId, itemSound.getCommentsUrl(), itemSound.getCommentsPostUrl(), itemSound.getId(), itemSound.getTitle());
				}
				break;
			case ARTICLE:
				final GBArticle itemArticle = (GBArticle) itemSelected;
				if(Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId), 
							Utils.isStringValid(itemArticle.getDisqusUrl()) ? itemArticle.getDisqusUrl() : itemArticle.getUrl(), itemArticle.getTitle(), itemArticle.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, sectionId, itemArticle.getCommentsUrl(), itemArticle.getCommentsPostUrl(), itemArticle.getId(), itemArticle.getTitle());
				}
				break;
			case PHOTO:
				final GBPhoto itemPhoto = (GBPhoto) itemSelected;
				CommentListActivity.startActivity(this, sectionId, itemPhoto.getCommentsUrl(), itemPhoto.getCommentsPostUrl(), itemSelected.getId(), itemSelected.getTitle());
				break;
			case VIDEO:
				final GBVideo itemVideo = (GBVideo) itemSelected;
				if(Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId), 
							Utils.isStringValid(itemVideo.getDisqusUrl()) ? itemVideo.getDisqusUrl() : itemVideo.getUrl(), itemVideo.getTitle(), itemVideo.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, sectionId, itemVideo.getCommentsUrl(), itemVideo.getCommentsPostUrl(), itemVideo.getId(), itemVideo.getTitle());
				}
				break;
			case EVENT:
				final GBEvent itemEvent = (GBEvent) itemSelected;
				CommentListActivity.startActivity(this, sectionId, itemEvent.getCommentsUrl(), itemEvent.getCommentsPostUrl(), itemSelected.getId(), itemEvent.getTitle());
				break;
			case MAPS:
				final GBMaps itemMaps = (GBMaps) itemSelected;
				if(Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
					DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId), 
							Utils.isStringValid(itemMaps.getDisqusUrl()) ? itemMaps.getDisqusUrl() : itemMaps.getUrl(), itemMaps.getTitle(), itemMaps.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, sectionId, itemMaps.getCommentsUrl(), itemMaps.getCommentsPostUrl(), itemMaps.getId(), itemMaps.getTitle());
				}
				break;
			default:
				break;
			}
			break;
		case FAVORITE:
			// A selected button means the item is currently a favorite, so a click removes it.
			// Otherwise the click adds it and records a stats event with the item's image URL.
			if (item.isSelected()) {
				switch(type) {
				case SOUND:
					// A sound that is downloaded or downloading goes through a dialog instead of
					// being removed at once, so only the file, or both the file and the favorite,
					// can be dropped.
					if(GBDownloadManager.instance().isItemDownloadedOrDownloading(itemSelected)){
						showAlertDialogToRemovePodcast(this, item);
					}else{
						DataManager.instance().deleteFavorite(itemSelected);
					}	
					break;
				default:
					DataManager.instance().deleteFavorite(itemSelected);
					break;
				}
			} else {
				switch(type) {
				case ARTICLE:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBArticle) itemSelected).getThumbnail());
					break;
				case VIDEO:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBVideo) itemSelected).getThumbnail());
					break;
				case PHOTO:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBPhoto) itemSelected).getUrlPhoto());
					break;
				case SOUND:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBSound) itemSelected).getThumbnail());
					// After a sound is favorited, the download offer appears only when downloads
					// are enabled and the sound has a non-empty download URL.
					if(itemSelected instanceof GBSound && mIsDownloadEnabled
							&& ((GBSound)itemSelected).getDownloadUrl() != null && ((GBSound)itemSelected).getDownloadUrl().length()>0 ){
						showAlertDialogToDownloadPodcast(this);
					}
					break;
				case EVENT:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBEvent) itemSelected).getThumbnail());
					break;
				case MAPS:
					DataManager.instance().addFavorite(itemSelected, sectionId);
					StatsManager.getInstance().trackItemFavorite(itemSelected, sectionId, ((GBMaps) itemSelected).getThumbnail());
					break;
				default:
					break;
				}
			}

			// The button state is re-read from DataManager rather than toggled, so it matches what
			// is stored; a sound waiting on the removal dialog stays selected until the dialog
			// updates it.
			item.setSelected(DataManager.instance().isFavorite(itemSelected));

			break;
		case FONT_MINUS:
			// Re-enables whichever font button was last disabled at a limit, since moving the
			// other way leaves that limit.
			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			
			// Example starting from 15: minus gives 12, which reaches FONT_SIZE_MIN and disables
			// this button. From 24, plus gives 27, which is clamped to 25 and disabled.
			mCurrentTextSize -= FONT_SIZE_GAP;
			if (mCurrentTextSize <= FONT_SIZE_MIN) {
				mCurrentTextSize = FONT_SIZE_MIN;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			StatsManager.getInstance().trackEvent("article_font", "Decreased", itemSelected.getTitle());
			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mCurrentTextSize);
			break;
		case FONT_PLUS:
			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			
			mCurrentTextSize += FONT_SIZE_GAP;
			if (mCurrentTextSize >= FONT_SIZE_MAX) {
				mCurrentTextSize = FONT_SIZE_MAX;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			StatsManager.getInstance().trackEvent("article_font", "Increased", itemSelected.getTitle());
			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mCurrentTextSize);
			break;
		}
	}
	
	/**
	 * The negative button deletes both the favorite and the downloaded file, then refreshes the
	 * toolbar item's selection. The positive button deletes only the file and leaves the favorite
	 * and button state unchanged.
	 */
	private void showAlertDialogToRemovePodcast(Context context, final View view) {
		// Re-reads the item at mSelectedIndex, and shows no dialog for anything other than a
		// GBSound.
		GBItem item = getFavoritesList().get(mSelectedIndex);
		if(item instanceof GBSound){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final GBSound currentSound = (GBSound) item;
			builder.setMessage(Languages.getRemoveFileOrFavorite());
			builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DataManager.instance().deleteFavorite(currentSound);
					GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
					view.setSelected(DataManager.instance().isFavorite(currentSound));
				}
			});
			builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
				}
			});		
			builder.show();	
		}
	}
	
	/**
	 * When beginDownload returns false, a short toast reports that another download is running.
	 * The download is filed under the launch section mSectionId, not the item's saved section.
	 */
	private void showAlertDialogToDownloadPodcast(final Context context) {
		GBItem item = getFavoritesList().get(mSelectedIndex);
		if(item instanceof GBSound){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final GBSound currentSound = (GBSound) item;
			builder.setMessage(Languages.getDoYouWantToDownloadFile());
			builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)){
						Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
					}
				}			
			});
			builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});		
			builder.show();	
		}
	}

	/**
	 * The ad callbacks only record whether an ad is shown; event fragments created afterwards
	 * receive this flag.
	 */
	@Override
	public void onAdExists(View view) {
		mHasAdView = true;
	}

	@Override
	public void onAdFailed() {
		mHasAdView = false;
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		mHasAdView = true;
	}

	/**
	 * Forwards fragment scroll positions to the navbar in (t, l) order, truncating the floats to
	 * int.
	 */
	public void onScroll(float l, float t) {
		mNavbar.notifyScrollChanged((int) t, (int) l, 0);
	}

	/**
	 * Reads the persisted size straight from preferences, returning -1 when none has been saved.
	 */
	public int getmArticleTextSize() {
		SharedPreferences sharedPref = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", MODE_PRIVATE);
		return  sharedPref.getInt("textSize", -1);
	}

	private void setCurrentSelection(int position) {
		// Ignores its position argument and works on mSelectedIndex, so callers must update that
		// field first.
		if (mItemList == null || mItemList.size() == 0) {
			return;
		}
		
		GBItem item = getFavoritesList().get(this.mSelectedIndex);
		String sectionId = mFavoritesMap.get(item);
		mNavbar.refreshNavbarTitle(sectionId, -1);
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));

		// The comment button flag is true only for articles and videos, although the COMMENT
		// handler also serves other types.
		boolean commentButton = (item instanceof GBArticle || item instanceof GBVideo);
		mTb.refreshButtonsState(sectionId, commentButton);

		if( item instanceof GBSound){
			// On cache les pubs our les sons / ou podcast
			mAdView.setVisibility(View.GONE);
		}else{
			handleAdDisplay();
		}
	}

	private void setFontSizeInFragments() {
		// Walks the inherited registry of live fragments held by weak reference, skipping empty or
		// collected entries. Only the article and video classic and banner fragments receive the
		// new size.
		for(int i=0, nsize = mFragList.size() ; i < nsize ; i++) {
			int id = mFragList.keyAt(i);
			WeakReference<Fragment> wf = mFragList.get(id);
			if (wf != null && wf.get() != null) {
				if (wf.get() instanceof ArticleDetailClassicFragment) {
					((ArticleDetailClassicFragment)wf.get()).updateFontSize(mCurrentTextSize);
				} else if (wf.get() instanceof ArticleDetailBannerFragment){
					((ArticleDetailBannerFragment)wf.get()).updateFontSize(mCurrentTextSize);
				} else if (wf.get() instanceof VideoDetailClassicFragment){
					((VideoDetailClassicFragment)wf.get()).updateFontSize(mCurrentTextSize);
				} else if (wf.get() instanceof  VideoDetailBannerFragment) {
					((VideoDetailBannerFragment)wf.get()).updateFontSize(mCurrentTextSize);
				}
			}
		}

		// commit writes synchronously, so the new size is stored before this method returns.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mCurrentTextSize); 
		editor.commit(); 
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	public void refreshUI() {
		// Refreshes the photo fragments on either side of the current page, skipping the left
		// neighbour on the first page and the right one on the last to stay within bounds.
		if (mPager.getCurrentItem() != 0) {
			if (mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment) {
				((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
			}
		}
		if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
			if (mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment) {
				((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
			}
		}
	}
	
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String type) {
		// Any string other than the two known article values, including null, yields CLASSIC,
		// since equals on a literal does not throw for a null argument.
		try {
			if ("GBArticleContentTemplateTypeBanner".equals(type)) {
				return SettingsConstants.ContentTemplateType.BANNER;
			} else if ("GBArticleContentTemplateTypeBannerInfos".equals(type)) {
				return SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
        } catch (Exception e) {
            GBLog.v(TAG,"ContentTemplate type impossible to get " + type);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
	}
	
	/**
	 * The cover string gives COVER, the banner string gives BANNER, and anything else, including
	 * null, gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String type) {
		try {
			if ("GBEventContentTemplateTypeCover".equals(type)) {
				return SettingsConstants.ContentTemplateType.COVER;
			} else if("GBEventContentTemplateTypeBanner".equals(type)) {
				return SettingsConstants.ContentTemplateType.BANNER;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG,"ContentTemplate type impossible to get " + type);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

	/**
	 * Video pages only distinguish banner from classic, so both article banner strings map to
	 * BANNER.
	 */
	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String type) {
		try {
			if ("GBArticleContentTemplateTypeBanner".equals(type)) {
				return SettingsConstants.ContentTemplateType.BANNER;
			} else if ("GBArticleContentTemplateTypeBannerInfos".equals(type)) {
				return SettingsConstants.ContentTemplateType.BANNER;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG,"ContentTemplate type impossible to get " + type);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

	public void setBackgroundColor() {
		GBLog.i(TAG, "setBackgroundColor");
		// The picture is cleared first so the section image cannot cover the black colour.
		background.setImageDrawable(null);
		background.setBackgroundColor(Color.BLACK);
	}

	@Override
	public List<PlayerSound> getAvailableSongs() {
		// Builds the playlist from the sound items only, in mItemList order; other types are
		// skipped, and an empty list is passed on when there are no sounds.
		final List<GBSound> sounds = new ArrayList<>();

		for(GBItem item : mItemList) {
			if(item instanceof GBSound) {
				sounds.add((GBSound) item);
			}
		}

		return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(sounds);
	}

	@Override
	public String getPlaylistID() {
		return mPlaylistId;
	}

	public void handleAdDisplay() {
		// Returns when there is no ad container.
		if (this.mAdView == null) { 
			return;
		}

		// Passes true only for non-sound pages whose selected item is a full version.
		this.mAdView.refreshAdBanner(mSectionId, !( mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment ) 
				&& getFavoritesList().get(this.mSelectedIndex).isFullVersion());
	}

	@Override
	public void reloadItems(final String sectionId) {
		// Replaces the given section id with the one the selected favorite was saved from before
		// delegating to the inherited reload.
		GBItem item = getFavoritesList().get(mSelectedIndex);
		String bookmark = mFavoritesMap.get(item);

		super.reloadItems(bookmark);
	}
}
