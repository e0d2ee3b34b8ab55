package com.obvizo.v2.core.data.content;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.data.links.GBLinksManager;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for handling the application's data.<br>
 * This is a singleton class accessible through {@link IDataManager}
 * 
 */
public class DataManager implements IDataManager
{
	private static final String		TAG;

	private static IDataManager		instance;

	private final Handler			mHandler				= new Handler(Looper.getMainLooper());
	private final Object			mPauseWorkLock			= new Object();
	private final Object			mUpdateUiLock			= new Object();
	protected boolean				mPauseWork				= false;

	// Memory cache
	private BitmapCache				memCache				= null;

	// Disk cache
	private ItemsDiskCache			itemsCache;

	private DiskCache				settingsCache;

	public interface OnLoadItemImageBitmapListener
	{
		public void onImageLoadFailed(String url);

		public void onImageLoaded(String url, Bitmap bitmap);
	}

	/**
	 * Callbacks are called on UI thread
	 */
	public interface OnLoadItemImageListener
	{
		public void onImageLoadedSuccess();

		public void onImageLoadedFailed();
	}

	/**
	 * ImageRunnable is made for loading remote or local image on the fly
	 */
	public class ImageDownloadRunnable extends DownloadRunnable
	{
		private final String						TAG							= ImageDownloadRunnable.class.getSimpleName();

		private OnLoadItemImageListener				mOnLoadItemImageListener;

		private int									mFadingTime					= 300;
		private boolean								mSaveImageInCache			= false;
		private boolean								mApplyBlur					= false;
		private boolean								mDoResize					= true;
		private WeakReference<ImageView>			mImage						= new WeakReference<ImageView>(null);

		private int									mDecodedWidth				= -1;
		private int									mDecodedHeight				= -1;

		private boolean								mDoFading					= false;
		private OnLoadItemImageBitmapListener		mOnLoadItemImageBitmapListener;

		public ImageDownloadRunnable(String url, boolean saveImage, OnLoadItemImageBitmapListener listener)
		{
			super(0, url);
			mSaveImageInCache = saveImage;
			mApplyBlur = false;
			mDoResize = false;
			mOnLoadItemImageBitmapListener = listener;
		}

		@Override
		public void run()
		{

			if (Thread.currentThread().isInterrupted())
			{
				return;
			}
			Bitmap bitmap = null;
			// The disk cache is read only while this runnable is still attached to its ImageView;
			// with just a bitmap listener, the image is always fetched over the network.
			if ((getAttachedImageView() != null) && itemsCache.getFile(getUrl(), false).exists())
			{
				bitmap = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(), mDecodedWidth,
						mDecodedHeight);

				GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
			}
			// Nothing is downloaded once the view has been rebound to another runnable and no
			// bitmap listener is waiting.
			if (bitmap == null && (getAttachedImageView() != null || mOnLoadItemImageBitmapListener != null))
			{
				GBLog.d(TAG, "[" + getUrl() + "]");

				HttpResult result = GBNetworkManager.instance().get(getUrl(), null);

				if (!result.is2XX())
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (mOnLoadItemImageListener != null)
							{
								mOnLoadItemImageListener.onImageLoadedFailed();
							}
							if (mOnLoadItemImageBitmapListener != null)
							{
								mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
							}
						}
					});

					GBLog.e(TAG, "Thumb download went wrong");

					return;
				}

				// The stream is written to the items cache first and then decoded from disk at the
				// requested size, so the full-size image never has to be decoded in memory.
				DataManager.this.saveImageWaitingDataStream(result.getDownloadStream(), getUrl());
				bitmap = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);

				// Without the save flag the file exists only long enough to decode it from disk.
				if (!mSaveImageInCache)
				{
					itemsCache.deleteFile(getUrl(), true);
				}
			}
			if (bitmap != null)
			{
				if (mApplyBlur)
				{
					// Apply blur then store in cache
					bitmap = Blur.fastblur(GBApplication.getAppContext(), bitmap, 20);
					// Blurred copies go under the URL plus "blur", so the plain and blurred
					// versions of one image can both sit in the memory cache.
					memCache.addBitmapToCache(getUrl() + "blur", bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
				} else
				{
					memCache.addBitmapToCache(getUrl(), bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
				}
				setImageBitmap(bitmap);
			} else if (mOnLoadItemImageBitmapListener != null)
			{
				mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
			}

		}

		private void setImageBitmap(final Bitmap bitmap)
		{

			// The bitmap listener is told before the interrupt and pause checks, so it still gets
			// the bitmap when the view update is skipped.
			if (mOnLoadItemImageBitmapListener != null)
			{
				mOnLoadItemImageBitmapListener.onImageLoaded(getUrl(), bitmap);
			}

			if (Thread.currentThread().isInterrupted())
			{
				GBLog.d(TAG, "INTERRUPTED");
				return;
			}

			// Pause all work if mPauseWork is true
			try
			{
				// Holds the worker here while mPauseWork is set; whoever clears the flag has to
				// notify mPauseWorkLock, or this thread waits until interrupted.
				synchronized (mPauseWorkLock)
				{
					while (mPauseWork)
					{
						GBLog.d(TAG, "WAIT");
						mPauseWorkLock.wait();
					}
				}
			} catch (InterruptedException e)
			{
				GBLog.d(TAG, "Interrupted");
				return;
			}

			// The view is looked up again after the wait, because it may have been rebound to
			// another runnable during the pause.
			final ImageView imageView = getAttachedImageView();
			if (imageView != null)
			{
				GBLog.v(TAG, "Drawable set!");

				synchronized (mUpdateUiLock)
				{
					// Set the bitmap on the UI thread
					mHandler.post(new Runnable()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void run()
						{
							if (mOnLoadItemImageListener != null)
							{
								mOnLoadItemImageListener.onImageLoadedSuccess();
							}
							imageView.setVisibility(ImageView.VISIBLE);
							// Fades from a fully transparent layer to the bitmap over mFadingTime
							// ms (300 by default).
							if (mDoFading)
							{
								Resources res = GBApplication.getAppResources();
								ColorDrawable transparentLayer = new ColorDrawable(0);
								BitmapDrawable bitmapLayer = new BitmapDrawable(res, bitmap);
								TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { transparentLayer, bitmapLayer });
								imageView.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(mFadingTime);
							} else
							{
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}

		}

		/**
		 * Returns the view only while this runnable is still the one registered for it, so a view
		 * recycled for another URL never gets an old image.
		 */
		private ImageView getAttachedImageView()
		{
			ImageView imageView = mImage.get();
			if (this == getRunnable(imageView))
			{
				return imageView;
			}

			return null;
		}
	}

	////////////////////////////////////////////
	// INSIDE CLASS
	////////////////////////////////////////////

	private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		private boolean					initSettingsOk		= false;
		private boolean					initLanguagesOk		= false;

		private WeakReference<InitListener>	listener			= null;

		public LaunchAsyncTask(InitListener callback)
		{
			listener = new WeakReference<InitListener>(callback);
		}

		private void showProgression(int value, int max)
		{
			// Integer percentage: 3 of 8 gives 37. max must not be 0. The listener is held weakly,
			// so this call fails if it has been collected.
			int progress = (value * 100) / max;
			GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", value, max, progress));
			listener.get().onInitProgress(progress);
		}

		/**
		 * Removes from urls, in place, the entries whose file is already in the settings cache, so
		 * only missing ones are left to download. The names of all the files are returned, cached
		 * or not.
		 */
		private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> urls)
		{
			int length = urls.size();

			// Iterates over a copy of the set, so removing from urls inside the loop is allowed.
			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);
			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];
				File file = settingsCache.getFile(url, false);

				fileNames.add(file.getName());

				if (file.exists())
				{
					// No need to download again, remove from urls and keep file name
					urls.remove(url);
				}
			}

			return fileNames;
		}

		/*
		 * Retrieve the fileName related to a given URL (no network access is performed)
		 */
		private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> urls)
		{
			int length = urls.size();

			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);
			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];
				File file = settingsCache.getFile(url, false);

				fileNames.add(file.getName());
			}

			return fileNames;
		}

		/**
		 * Drops from urls the plugin URLs already listed in the cached text file, and returns
		 * every plugin file name that could be mapped, without its leading slash.
		 */
		private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> urls) throws UnsupportedEncodingException
		{
			int length = urls.size();

			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);

			Set<String> pluginsUrlFromList = getPluginsUrlFromTextFileInCache();

			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];

				if (pluginsUrlFromList != null && pluginsUrlFromList.contains(url))
				{
					urls.remove(url);
				}

				String fileName = getPluginFilenameFromUrl(url);
				if (fileName != null)
				{
					fileNames.add(fileName.substring(1)); // Cut the leading /
				}

			}

			return fileNames;
		}

		@SuppressWarnings("unused")
		private String getPluginFilenameFromUrl(String urlString) throws UnsupportedEncodingException
		{

			String fileName = null;

			// Init patterns to be matched
			Pattern filenamePatternPlugin = Pattern.compile(".*/([^\\?]+)");
			Pattern filenamePatternSection = Pattern.compile("section/(\\d+)/");

			// Build matchers
			Matcher filenameMatcherPlugin = filenamePatternPlugin.matcher(urlString);
			Matcher filenameMatcherSection = filenamePatternSection.matcher(urlString);

			if (filenameMatcherPlugin.find())
			{
				// If file is a section plugin file
				if (filenameMatcherSection.find())
				{
					fileName = "/plugins/" + filenameMatcherSection.group(1) + "/" + URLDecoder.decode(filenameMatcherPlugin.group(1), "UTF-8");
				} else if (urlString.contains("root/scratch/"))
				{
					// Root plugin files are handled differently
					fileName = "/scratch/" + URLDecoder.decode(filenameMatcherPlugin.group(1), "UTF-8");
				}
			}

			return fileName;
		}

		@Deprecated
		private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps()
		{
			return PluginFilesManager.getInstance().getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
		}

		private void deleteAllSettingsUnusedFiles(ArrayList<String> files)
		{
			for (String fileName : files)
			{
				if (fileName != null)
				{
					settingsCache.deleteFile(fileName, false);
				}
			}
		}

		@Deprecated
		private Set<String> getPluginsUrlFromTextFileInCache()
		{
			return PluginFilesManager.getInstance().getPluginsUrlFromTextFileInCache();
		}

		/**
		 * Keyed by absolute URL, with the original URL as the value; when two inputs resolve to
		 * the same absolute URL, only the last one is kept.
		 */
		private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> urls, String settingsUrl)
		{
			Map<String, String> urlsMap = new HashMap<String, String>();
			for (String url : urls)
			{
				urlsMap.put(GBLinksManager.buildAbsoluteUrl(url, settingsUrl), url);
			}

			return urlsMap;
		}
	}
}
