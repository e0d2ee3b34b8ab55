package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.routes.OpenPublicNavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory dedicated to create the navigation on runtime
 * For each root, we create the path which will stand from root to the section from which you want to open a detail
 * So when opening a detail, you will already have the parameters.
 */
public class NavigationAndDetailsFactory {

	private static final String TAG = "NavigationAndDetailsFactory";

	private static Map<String, String> mPathForSections; //GBLocalSections, Path between this section and the root
	private static NavigationAndDetailsFactory mInstance;

	private NavigationAndDetailsFactory() {
	}
	
	public static NavigationAndDetailsFactory instance() {
		// Both fields are rebuilt together when either is null, so callers always get an instance
		// backed by a non-null map; the map starts empty until createNavigationPathForEachSection
		// runs.
		if (mInstance == null || mPathForSections == null) {
			mInstance = new NavigationAndDetailsFactory();
			mPathForSections = new HashMap<>();
		}
		return mInstance;
	}
	
	/**
	 * Function to create all navigation paths for the activities.
	 * 
	 * For each root, it creates an entry in mPathForSections with the target as the basis for the future paths
	 */
	public void createNavigationPathForEachSection() {
		//If some paths exist, destroy all before launching
		if (!mPathForSections.isEmpty())
			mPathForSections.clear();
		
		String[] targets = Settings.getGbsettingsRootTargets();
		for (String target : targets) {
			
			// A target already in the map means a duplicated id across roots; the whole map is
			// dropped so no lookup returns a partial, ambiguous set of paths.
			if(mPathForSections.get(target) != null){
				// Duplicated Id Case
				mPathForSections.clear();
				break;
			}
			// Each root maps to itself, so its path is just its own id and serves as the prefix
			// for every descendant, e.g. root "r1" gives child "s2" the path "r1/s2".
			mPathForSections.put(target, target);
			
			if (Settings.getGbsettingsSectionsTargets(target).length > 0) {
				// A false result means some section id was reached twice below this root; all
				// paths are discarded rather than keeping a tree that would otherwise recurse
				// forever.
				if (!continueNavigationCreation(target, target)) {
					mPathForSections.clear();
					break;
				}
			}
		}
	}

	/**
	 * Function which is continuing navigation creation. It calls itself again for each item.
	 * 
	 * @param parentSectionId - section ID passed to get it's items IDs
	 * @param sectionPath - path between the root and the parent section
	 * @return false if a section ID is met twice, else true
	 */
	private boolean continueNavigationCreation(String parentSectionId, String sectionPath) {
		String[] navigationTargets = Settings.getGbsettingsSectionsTargets(parentSectionId);
		
		for (final String currentSectionId : navigationTargets) {
		// Le sid actuel est déjà dans le flux de navigation (BOUCLE INFINIE)
			if(mPathForSections.get(currentSectionId) != null ){
				// The check runs before the put, so revisiting any id already stored, whether a
				// root, an ancestor or a sibling branch, stops the build; this is what breaks
				// cycles in the section graph.
				return false;
			}
			// On crée le chemin de cette section avec le chemin de sa section mère + son propre sid
			String pathToCurrentSectionId = sectionPath + "/" + currentSectionId;
			// On ajoute le sid de cette section au chemin
			mPathForSections.put(currentSectionId, pathToCurrentSectionId);
			// on lance la même itération sur ce nouveau sid.
			if (Settings.getGbsettingsSectionsTargets(currentSectionId).length > 0) {
				// Failure propagates straight up without finishing the remaining siblings; the
				// caller clears the map, so partial entries left here never survive.
				if (!continueNavigationCreation(currentSectionId, pathToCurrentSectionId)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Gets the path into the map to arrive to a specific subsection
	 * @param sectionId id of the subsection 
	 * @return String path top subection if found in the map, else null
	 */
	public String getPathToSection(String sectionId){
		// Returns null for an id never reached from a root, and for every id after a duplicate or
		// cycle cleared the map.
		return mPathForSections.get(sectionId);
	}

	
	/**
	 * Gets the root intent of the current app
	 * @param context  
	 * @param position id of the target section
	 * @return pointer on the root intent
	 */

	public static Intent getNavigationIntent(Context context, final String position) {

		// An intent from the open public factory takes precedence over every root browsing mode.
		Intent openPublicIntent = OpenPublicNavigationFactory.getNavigationIntent(position);
		if(openPublicIntent != null)
			return openPublicIntent;

		Intent intent;
		
		// On indique à l'home quel root correspond à la section
		BrowsingSettings.GBBrowsingModeType type = Settings.getGbsettingsRootType();

		switch (type) {
		case BROWSING_MODE_SWIPE:
			intent = new Intent(context, SwipeRootBrowsingActivity.class);
			break;

		case BROWSING_MODE_TABBAR:
			intent = new Intent(context, TabBarRootBrowsingActivity.class);
			break;

		case BROWSING_MODE_SLATE:
			intent = new Intent(context, SlateRootBrowsingActivity.class);
			break;
			
		case BROWSING_MODE_OLDGRID:
			intent = new Intent(context, OldGridRootBrowsingActivity.class);
			break;

		case BROWSING_MODE_SCRATCH:
			intent = new Intent(context, ScratchRootBrowsingActivity.class);
			break;

		case BROWSING_MODE_LITTLE_SWIPE:
			intent = new Intent(context, LittleSwipeRootBrowsingActivity.class);
			break;
			
		case BROWSING_MODE_GHOST:
			intent = new Intent(context, GhostRootBrowsingActivity.class);
			break;

		// Unknown root types fall back to the ghost root so an intent is always returned; only a
		// warning is logged.
		default:
			intent = new Intent(context, GhostRootBrowsingActivity.class);
			GBLog.w(TAG, "No activity for root type "+type);
			break;
		}
		
		// With a null position the root opens without the "sectionId" extra, so no section is
		// preselected.
		if (position != null)
			intent.putExtra("sectionId", position);	
		
		return intent;
	}


	/**
	 * Create the right intent of detail for the given parameter 
	 * @param context Context that should be activity
	 * @param sectionId , the section id
	 * @param itemList , the liste of item
	 * @param position , the item index
	 * @return an Intent to start the activity
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Context context, final String sectionId, List<GBItem> itemList, int position) {
		// -1 is passed as the subsection index to mean no subsection.
		return createDetailActivityIntentToDisplayItem(context, sectionId, itemList, position,  -1);
	}

	/**
	 * Create the right intent of detail for the given parameter 
	 * @param context Context that should be activity
	 * @param sectionId , the section id
	 * @param itemList , the liste of item
	 * @param position , the item index
	 * @param subSectionIndex , the subsection index
	 * @return an Intent to start the activity
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Context context, final String sectionId, List<GBItem> itemList, int position, int subSectionIndex) {

		GBLog.d(TAG, "creating detail activity intent");

		Intent intent = null;

		ModuleType type = Settings.getGbsettingsSectionsType(sectionId);

		Service service = Settings.getGbsettingsSectionsService(sectionId);	

		// Only sound sections receive the service and subsection index; all other module types
		// ignore subSectionIndex.
		switch (type) {
		case ARTICLE:
			intent = createArticleDetailIntent(sectionId, itemList, position, context);
			break;
		case EVENT: 
			intent = createEventDetailIntent(sectionId, itemList, position, context);
			break;
		case PHOTO: 
			intent = createPhotoDetailIntent(sectionId, itemList, position, context);
			break;
		case VIDEO: 
			intent = createVideoDetailIntent(sectionId, itemList, position, context);
			break;
		case TWITTER: 
			intent = createTweetDetailIntent(sectionId, itemList, position, context);
			break;
		case MAPS_DISTANT: 
			intent = createMapDetailIntent(sectionId, itemList, position, context);
			break;
		case SOUND: 
			intent = createSoundDetailIntent(sectionId, itemList, position, context, service, subSectionIndex);
			break;
		case USERLIST:
			intent = createUserDetailIntent(sectionId, itemList, position, context);
			break;
		// An unknown module type sends the user to the splash screen instead of returning null.
		case UNKNOWN:
			GBLog.w(TAG, "Cannot instanciate list TYPE for section"+sectionId); 
			intent = new Intent(context, SplashscreenActivity.class);
			break;
		// Other module types leave intent null, so callers must handle a null result.
		default: break;

		}

		return intent;

	}

	public static Intent createArticleDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
		return createArticleDetailIntent(sectionId, items, position, context, -1);
	}

	private static Intent createArticleDetailIntent(String sectionId,  List<? extends GBItem> items, int position, Context context, int subSectionIndex) {

		Intent intent = null;
		TemplateType type = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// Any template other than the three toolbar variants, including null, falls through to the
		// classic article activity.
		if(type == TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(context, ArticleDetailToolbarUpActivity.class);
		else if(type == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(context, ArticleDetailToolbarSwipeActivity.class);
		else if(type == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(context, ArticleDetailToolbarAndroidActivity.class);
		else{
			intent = new Intent(context, ArticleDetailClassicActivity.class);

		}
		
		// Only item ids are placed in the intent, never the items themselves; the detail screen
		// receives the ids, and position is the index into this list.
		ArrayList<String> items_ids = getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", items_ids);
		intent.putExtra("subsectionIndex", subSectionIndex);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}
	
	/**
	 * Return an arrayList of ids
	 * @param list
	 * @return
	 */
	private static ArrayList<String> getListOfIds(List<? extends GBItem> list) {
		// Sizing the list up front avoids regrowth; a null list throws here, and an empty list
		// yields an empty id list.
		final int listSize = list.size();
		ArrayList<String> items_ids = new ArrayList<String>(listSize);

		for(GBItem item : list ){
			items_ids.add(item.getId());
		}
		
		return items_ids;
	}

	public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
		Intent intent = new Intent(context, PhotoDetailActivity.class);
		ArrayList<String> items_ids = getListOfIds(items);
				
		intent.putStringArrayListExtra("items_ids", items_ids);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}

	public static Intent createVideoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
		Intent intent  = null;
		TemplateType type = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// Video sections select their activity by comparing against the article template
		// constants.
		if(type == TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(context, VideoDetailToolbarUpActivity.class);
		else if(type == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(context, VideoDetailToolbarSwipeActivity.class);
		else if(type == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(context, VideoDetailToolbarAndroidActivity.class);
		else
			intent = new Intent(context, VideoDetailClassicActivity.class);

		ArrayList<String> items_ids = getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", items_ids);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}

	public static Intent createTweetDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
		Intent intent =  new Intent(context, TweetDetailActivity.class);
		ArrayList<String> items_ids = getListOfIds(items);
		
		intent.putStringArrayListExtra("items_ids", items_ids);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}

	public static Intent createSoundDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context, Service service, int subsectionIndex) {
		Intent intent = null;
		
		// The SoundCloud branch puts no "subsectionIndex" extra; only the podcast activities
		// receive it.
		if (service == Service.SOUNDCLOUD) {		
			intent = new Intent(context, SoundCloudDetailActivity.class);
			ArrayList<String> items_ids = getListOfIds(items);
			
			intent.putStringArrayListExtra("items_ids", items_ids);
			intent.putExtra("selectedItem",position);
			intent.putExtra("sectionIndex",sectionId);
		}
		else {
			TemplateType type = Settings.getGbsettingsSectionDetailTemplate(sectionId);
			// Sound and article templates share activities: slide and android toolbars map to one
			// activity, and both swipe variants map to another.
			switch(type) {
			case SOUND_DETAIL_TOOLBAR_SLIDE:
			case ARTICLE_DETAIL_TOOLBAR_ANDROID: 
				intent = new Intent(context, SoundPodcastDetailToolbarAndroidActivity.class);
				break;
			case SOUND_DETAIL_TOOLBAR_SWIPE: 
			case ARTICLE_DETAIL_TOOLBAR_SWIPE: 
				intent = new Intent(context, SoundPodcastDetailToolbarSwipeActivity.class);
				break;
			case SOUND_DETAIL_TOOLBARUP_BANNER:
				intent = new Intent(context, SoundPodcastDetailToolbarUpBannerActivity.class);
				break;
			// Any other template, including the plain toolbar up, uses the toolbar up podcast
			// activity.
			default: 
				intent = new Intent(context, SoundPodcastDetailToolbarUpActivity.class);
				break;
			}
			ArrayList<String> items_ids = getListOfIds(items);
			
			intent.putStringArrayListExtra("items_ids", items_ids);
			intent.putExtra("selectedItem",position);
			intent.putExtra("subsectionIndex", subsectionIndex);
			intent.putExtra("sectionIndex",sectionId);
		}
		return intent;

	}
	
	

	public static Intent createEventDetailIntent(String sectionId, List<? extends GBItem> events, int position, Context context) {
		Intent intent =  new Intent(context, EventDetailActivity.class);
		
		ArrayList<String> events_ids = getListOfIds(events);
		
		intent.putStringArrayListExtra("items_ids", events_ids);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}

	public static Intent createMapDetailIntent(String sectionId, List<? extends GBItem> events, int position, Context context) {
		Intent intent = new Intent(context, MapsDetailClassicActivity.class);
		
		// events_ids is filled but never put in the intent; the extra comes from getListOfIds
		// below.
		final int size = events.size();
        ArrayList<String> events_ids = new ArrayList<String>(size);
        
        for (int i = 0; i < size; ++i){
			events_ids.add(events.get(i).getId());
		}
		ArrayList<String> items_ids = getListOfIds(events);

		intent.putStringArrayListExtra("items_ids", items_ids);

		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}
	
	public static Intent createUserDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context){
		Intent intent = new Intent(context, ProfilPublicDetailActivity.class);
		ArrayList<String> events_ids = getListOfIds(items);
		
		intent.putStringArrayListExtra("items_ids", events_ids);
		intent.putExtra("selectedItem",position);
		intent.putExtra("sectionIndex",sectionId);
		return intent;
	}
	
	/**
	 * Get the intent for a standard section clicked in navigation
	 * Exceptions to those rules are the sections from the module "clickto" and a context that is not an activity, that's why it's not an error to have a null
	 * 
	 * @param context
	 * @param position (id of the section clicked)
	 * @return an intent to use to start a navigation
	 */
	public static Intent createSectionIntent(Context context, String position) {
		
		// A non-activity context always gets null, whatever the section type.
		if(context instanceof Activity) {
			final Activity activity = (Activity) context;
			// A click to section performs its link action immediately and returns null, so callers
			// must not start an activity for it.
			if(Settings.getGbsettingsSectionsType(position) == ModuleType.CLICKTO){
				GBLinksManager.instance().manageClickToCallLink(activity, position);
				return null;
			}
			else {
				// Standard sections always open through the home root, which receives the section
				// id and routes to it.
				Intent intent = new Intent(activity, HomeRootActivity.class);
				intent.putExtra("sectionId", position);
				return intent;
			}
		}

		return null;
	}
}
