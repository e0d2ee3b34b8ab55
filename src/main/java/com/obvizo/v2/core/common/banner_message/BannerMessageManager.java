/*
 * Keeps one process-wide registry from banner ids to LiveData of BannerMessageData, so code
 * holding an id can drive any view observing it. Views attach to get or create their LiveData and
 * detach to drop it, unless the id was marked static. hideMessage posts null, which observers
 * treat as a hide.
 */
package com.obvizo.v2.core.common.banner_message;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BannerMessageManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static BannerMessageManager instance = null;

	private MutableLiveData<String> mErrorMessageLiveData;
	private MutableLiveData<InfoBannerType> mInfoBannerTypeLive;
	private HashMap<String, MutableLiveData<BannerMessageData>> mMapBannerViews;
	private Set<String> mStaticBannerIds;

	public enum InfoBannerType{
		SUCCESS,
		WARNING,
		ORANGE_WARNING,
		ERROR
	}

	static {
		new ArrayList<>(Arrays.asList("3999"));
	}

	private BannerMessageManager() {
		mErrorMessageLiveData = new MutableLiveData<>();
		mInfoBannerTypeLive = new MutableLiveData<>();
		// postValue delivers on the main thread later, so this ERROR default reaches observers
		// asynchronously.
		mInfoBannerTypeLive.postValue(InfoBannerType.ERROR);

		new Handler(Looper.getMainLooper());

		mMapBannerViews = new HashMap<>();
		mStaticBannerIds = new HashSet<>();
	}

	public static BannerMessageManager getInstance() {
		if (instance == null) {
			instance = new BannerMessageManager();
		}
		return instance;
	}

	public MutableLiveData<BannerMessageData> attachBannerView(String bannerId) {
		return attachBannerView(bannerId, false);
	}

	/**
	 * A null id is stored under the empty string, and repeated attaches with one id return the
	 * same LiveData, so views sharing an id share messages.
	 */
	public MutableLiveData<BannerMessageData> attachBannerView(String bannerId, boolean isStaticBanner) {
		bannerId = bannerId != null ? bannerId : "";
		if (isStaticBanner) {
			// Nothing removes ids from this set, so a marked id survives every later
			// detachBannerView.
			mStaticBannerIds.add(bannerId);
		}
		if (mMapBannerViews.containsKey(bannerId)) {
			return mMapBannerViews.get(bannerId);
		} else {
			MutableLiveData<BannerMessageData> newBannerLiveData = new MutableLiveData<>();
			mMapBannerViews.put(bannerId, newBannerLiveData);
			return newBannerLiveData;
		}
	}

	public void detachBannerView(String bannerId) {
		if (!mStaticBannerIds.contains(bannerId)) {
			mMapBannerViews.remove(bannerId);
		}
	}

	public void hideMessage(String bannerId) {
		MutableLiveData<BannerMessageData> liveData = mMapBannerViews.get(bannerId);
		if (liveData != null) {
			// postValue works from any thread, and null is the hide signal.
			liveData.postValue(null);
		}
	}

	public void hideBanner() {
		mErrorMessageLiveData.postValue(null);
	}

	public static class BannerMessageData {
		private String message;
		private InfoBannerType type;
		private long timeout;

		public String getMessage() {
			return message;
		}

		public InfoBannerType getType() {
			return type;
		}

		public long getTimeout() {
			return timeout;
		}

		public boolean isDifferentMessage(BannerMessageData newMessage) {
			// True when the new data is null, its type differs, or its text differs ignoring case.
			return newMessage == null || newMessage.getType() != getType() || !newMessage.getMessage().equalsIgnoreCase(getMessage());
		}
	}

}
