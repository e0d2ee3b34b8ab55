/*
 * Static helpers that turn strings and settings into Android intents: external views, intent URIs,
 * mail, dialing, SMS, sharing, image and video pickers, camera capture and in-app browsing. Most
 * launchers first ask the package manager whether any activity can handle the intent, and
 * otherwise do nothing, show a toast or fall back to another intent. Browser requests go from
 * startInternalBrowser or startDefaultBrowser through startCustomChromeTab or startCustomBrowser.
 * There, per-section settings and the custom tabs service state choose between an external view, a
 * Chrome custom tab activity and the app's own browser activity. The photo helpers return the Uri
 * the camera is told to write to, so the caller can read the captured image when the result
 * arrives.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.core.common.activities.ChromeCustomTabActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntentUtils {

    /**
     * Log tag passed to GBLog when a capture file cannot be created.
     */
    private static final String TAG = IntentUtils.class.getSimpleName();

    public static void doActionView(Context context, String actionData){
	    if ( actionData != null
                && !actionData.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                && !actionData.startsWith("obvizo://")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(actionData));
            if (Utils.canResolveIntent(context, intent)){
                context.startActivity(intent);
            }
        }
    }

	/**
	 * Same filtering as doActionView, but reports the outcome: true only when an activity was
	 * actually started, and false for null data, an app-scheme link or an unresolved intent.
	 */
	public static boolean doActionViewAndGetCanResolveIntent(Context context, String actionData){
		if ( actionData != null
				&& !actionData.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
				&& !actionData.startsWith("obvizo://")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(actionData));
			if (Utils.canResolveIntent(context, intent)){
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}

    /**
     * Parses an intent-style URI, for example one carried in an "intent:" link, into a full
     * Intent. Adding CATEGORY_BROWSABLE and clearing the component and selector means only
     * activities that accept browsable intents can receive it, and the URI cannot name a target
     * class directly. A malformed URI is printed and nothing starts.
     */
    public static void processIntentUri(Context context, String uri){
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (Utils.canResolveIntent(context, intent)){
				context.startActivity(intent);
			}
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds a mailto URI and opens a chooser for it. If no app handles ACTION_SENDTO, it falls
	 * back to an ACTION_SEND intent with subject, text and recipient extras. An empty or invalid
	 * address returns before any intent is sent.
	 */
	public static void sendMail(Context context, String subject, String text, String mail){
		Intent intent = new Intent(Intent.ACTION_SENDTO);

		if (!Utils.isStringValid(mail))
			return;

		// The prefix is stripped so that "mailto:X" and "X" give the same recipient; otherwise the
		// template below would produce "mailto:mailto:X".
		String finalMail = mail.replace("mailto:", "");

		String uri = "mailto:[MAIL_ADDRESS]?subject=[SUBJECT]&body=[BODY]";
		// Subject and body are URI-encoded so that spaces, "&" or "?" in them cannot break the
		// query string. The address is inserted as it stands.
		uri = uri.replace("[MAIL_ADDRESS]", finalMail).replace("[SUBJECT]", Uri.encode(subject)).replace("[BODY]", Uri.encode(text));

		intent.setData(Uri.parse(uri));
		if (canResolveIntent(context, intent)){
			context.startActivity(Intent.createChooser(intent, Languages.getContactUsRatingPopup()));
		} else {
			Intent emailSend = new Intent(Intent.ACTION_SEND);
			emailSend.setType("plain/text");
			emailSend.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailSend.putExtra(Intent.EXTRA_TEXT, text);
			emailSend.putExtra(Intent.EXTRA_EMAIL, new String[]{finalMail});

			if (canResolveIntent(context, emailSend))
				context.startActivity(Intent.createChooser(emailSend, Languages.getContactUsRatingPopup()));
		}
	}

	/**
	 * Opens the dialer with the number filled in, without placing the call. A null context returns
	 * silently, and an unresolvable intent shows a short toast.
	 */
	public static void dialNumber(Context context, String number){
		Intent intent;
		if (context == null)
			return;

		// Adds the scheme when missing, so "0123" becomes "tel:0123", while "tel:0123" is left as
		// it is.
		if (!number.startsWith("tel:")){
			number = "tel:" + number;
		}
		intent =  new Intent(Intent.ACTION_DIAL, Uri.parse(number));
		if (Utils.canResolveIntent(context, intent)){
			context.startActivity(intent);
		}else{
            Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
        }
	}

    /**
     * Derives the transition from a section context built from this URL and section, then
     * delegates to the overload.
     */
    public static void startDefaultBrowser(Activity activity, String url, String sectionId) {
		startDefaultBrowser(activity, url, sectionId,
				NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(activity, url, sectionId)));
    }

	/**
	 * The default-browser path always goes through startCustomChromeTab, which may itself hand the
	 * URL to an external ACTION_VIEW.
	 */
	public static void startDefaultBrowser(Activity activity, String url, String sectionId, NavigationAnimationType animationType) {
		startCustomChromeTab(activity, url, sectionId, animationType);
	}

    public static void startInternalBrowser(Activity activity, String url, String sectionId) {
		startInternalBrowser(activity, url, sectionId,
				NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(activity, url, sectionId)));
    }

	/**
	 * A custom tab is used only when the tabs service is active and the section is not configured
	 * to use the internal browser; in every other case CustomBrowserActivity opens the page.
	 */
	public static void startInternalBrowser(Activity activity, String url, String sectionId, NavigationAnimationType animationType) {
		if (CustomTabsServiceController.instance().isCustomTabsActive()
                && !Settings.getGbsettingsSectionsOpeninternalcustombrowser(sectionId)) {
			startCustomChromeTab(activity, url, sectionId, animationType);
		} else {
			startCustomBrowser(activity, url, sectionId, animationType);
		}
	}

    private static void startCustomChromeTab(Activity activity, String url, String sectionId, NavigationAnimationType animationType) {
		// An invalid URL, or a section set to open externally, sends the URL to doActionView. That
		// call may still do nothing for app-scheme links or when no activity resolves the URL.
		if (!URLUtil.isValidUrl(url) || (CustomTabsServiceController.instance().hasSpecializedHandlerIntents(activity, url) && Settings.getGbsettingsSectionsOpenexternal(sectionId)) || Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
			doActionView(activity, url);
		} else if (!CustomTabsServiceController.instance().isCustomTabsActive()) {
            doActionView(activity, url);
        } else {
            if (Utils.isDocFile(url)) {
                url = "https://docs.google.com/viewer?url=" + url;
            }

            Intent intent = new Intent(activity, ChromeCustomTabActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("url", url);
            intent.putExtra("navigationAnimation", animationType);
            // Marks launches coming from a notification screen so the tab activity can tell them
            // apart.
            if (activity instanceof NotificationActivity) {
                intent.putExtra("isNotification", true);
            }

            activity.startActivity(intent);
            // The transition override must follow startActivity to apply to this launch.
            NavigationAnimationUtils.overrideForwardAnimation(activity, animationType);
        }
    }

	/**
	 * Unlike startCustomChromeTab, this path does not validate the URL or consult section
	 * settings; it always opens the app's browser activity.
	 */
	private static void startCustomBrowser(Activity activity, String url, String sectionId, NavigationAnimationType animationType) {
		Intent intent = new Intent(activity, CustomBrowserActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("url", url);
		intent.putExtra("navigationAnimation", animationType);

		activity.startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(activity, animationType);
	}

	/**
	 * Queries activities with no flags and returns true when at least one matches, treating a null
	 * list the same as an empty one.
	 */
	public static boolean canResolveIntent(Context context, Intent intent){
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens a chooser for any image content; the result comes back to the activity under
	 * requestCode.
	 */
	public static void startGetPhotoPicker(Activity activity, int requestCode){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChoosePicture();
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * Same as the photo picker, but for video content.
	 */
	public static void startGetVideoPicker(Activity activity, int requestCode){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChooseVideo();
		intent.setType("video/*");
		activity.startActivityForResult(Intent.createChooser(intent,title), requestCode);
	}


	/**
	 * Requires storage permission and throws SecurityException otherwise; camera permission is
	 * optional. The chooser always offers library images, and adds a capture entry when a camera
	 * intent can be built and resolved. The returned Uri can be non-null even when only the
	 * library is offered, because it is not cleared when the capture intent fails to resolve.
	 */
	public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) throws SecurityException{
		if (PermissionsUtils.isStoragePermissionGranted()){
			Intent getIntent = new Intent();
			getIntent.setAction(Intent.ACTION_GET_CONTENT);
			getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			getIntent.setType("image/*");

			Intent capturePhotoIntent = null;
			Uri imageUri = null;
			if (PermissionsUtils.isCameraPermissionGranted()){
				try {
					// On API 29 and above, the capture target is a FileProvider content Uri in
					// app-specific storage; below that, it is a file Uri for a file made by
					// Utils.createImageFile.
					if (Utils.has_API29()) {
						imageUri = getImageUri(activity);
					} else {
						File tempFile = Utils.createImageFile();
						imageUri = Uri.fromFile(tempFile);
					}

                    capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				}catch (IOException e) {
					capturePhotoIntent = null;
					imageUri = null;
					GBLog.e(TAG, "error when creating tempFile for image");
				}
			}

			Intent finalIntent = null;
			if (capturePhotoIntent != null && canResolveIntent(activity, capturePhotoIntent)){
				finalIntent = Intent.createChooser(getIntent, Languages.getSelectOrTakePhoto());
				// EXTRA_INITIAL_INTENTS adds the camera as an extra choice beside the apps that
				// handle the picker intent.
				finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capturePhotoIntent});
			}else{
				finalIntent = Intent.createChooser(getIntent, Languages.getChooseInLibrary());
			}
			activity.startActivityForResult(finalIntent, requestCode);
			return imageUri;
		}else{
			throw new SecurityException("Storage Permission must be granted to use this method");
		}
	}

    /**
     * Creates an empty file named after the current milliseconds, for example "1700000000000.jpg",
     * in the app's external Pictures directory. It returns a content Uri for that file from the
     * FileProvider whose authority is the package name plus ".provider". getUriForFile throws if
     * no such provider covers the directory.
     */
    private static Uri getImageUri(Activity activity) throws IOException {
        File mediaStorage = new File(String.valueOf(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));

        mediaStorage.mkdir();

        File localFile = new File(mediaStorage, System.currentTimeMillis() + ".jpg");
        localFile.createNewFile();
        return FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", localFile);
    }

    /**
     * Camera-only capture for a fragment, so the result is delivered to the fragment's
     * onActivityResult. It needs both permissions, and uses a MediaStore entry rather than a file
     * as the output target.
     */
    public static Uri startCapturePhotoFromFragment(Fragment fragment, int requestCode) throws SecurityException{
		if (!PermissionsUtils.isStoragePermissionGranted()){
			throw new SecurityException("Storage Permission must be granted to use this method");
		}

		if (!PermissionsUtils.isCameraPermissionGranted()){
			throw new SecurityException("Camera Permission must be granted to use this method");
		}

		Uri imageUri = null;
		Intent capturePhotoIntent = null;

		try{
			// Any exception here, not only IOException, is logged and turns into the null result
			// described below.
			imageUri = createImageUri(fragment.getActivity());
			capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}catch (Exception e){
			capturePhotoIntent = null;
			imageUri = null;
			GBLog.e(TAG, "error when creating tempFile for image");
		}

		// If building the capture intent fails, capturePhotoIntent is still null here and no
		// activity is started; the returned Uri is then null too.
		if (capturePhotoIntent != null) {
			fragment.startActivityForResult(capturePhotoIntent, requestCode);
		}
		return imageUri;
	}

	/**
	 * Fragment version of startGetPickOrCapturePhotoChooser with the same permission rules,
	 * chooser layout and returned Uri, except that the result is delivered to the fragment.
	 */
	public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) throws SecurityException{
		if (PermissionsUtils.isStoragePermissionGranted()){
			Intent getIntent = new Intent();
			getIntent.setAction(Intent.ACTION_GET_CONTENT);
			getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			getIntent.setType("image/*");

			Intent capturePhotoIntent = null;
			Uri imageUri = null;
			if (PermissionsUtils.isCameraPermissionGranted()){
				try {
					if (Utils.has_API29()) {
						// On API 29 and above, a detached fragment has no activity, so no file is
						// created and the output Uri stays null.
						if (null != fragment.getActivity()) {
							imageUri = getImageUri(fragment.getActivity());
						} else {
							imageUri = null;
						}
					} else {
						File tempFile = Utils.createImageFile();
						imageUri = Uri.fromFile(tempFile);
					}

					capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				}catch (IOException e) {
					capturePhotoIntent = null;
					imageUri = null;
					GBLog.e(TAG, "error when creating tempFile for image");
				}
			}

			Intent finalIntent = null;
			if (capturePhotoIntent != null && canResolveIntent(fragment.getActivity(), capturePhotoIntent)){
				finalIntent = Intent.createChooser(getIntent, Languages.getSelectOrTakePhoto());
				finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capturePhotoIntent});
			}else{
				finalIntent = Intent.createChooser(getIntent, Languages.getChooseInLibrary());
			}
			fragment.startActivityForResult(finalIntent, requestCode);
			return imageUri;
		}else{
			throw new SecurityException("Storage Permission must be granted to use this method");
		}
	}

	/**
	 * Inserts a new row into the shared external images collection and returns its content Uri,
	 * which the camera then writes into. Title and description are both a timestamp in
	 * "yyyyMMdd_HHmmss" form: eight date digits, an underscore and six time digits.
	 */
	private static Uri createImageUri(Context context) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, timeStamp);
		values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Shares the text "itemName : link" through a chooser. A share statistic is recorded only when
	 * itemId is valid, with the content type derived from the id itself.
	 */
	public static void share(Activity activity, String itemName, String link, String itemId, String sectionId) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				itemName + " : " + link);

		activity.startActivity(Intent.createChooser(sendIntent,
				"Share with : "));

		if (Utils.isStringValid(itemId)) {
			StatsManager.SharedStatsItem statItem = new StatsManager.SharedStatsItem();
			statItem.contentType = GBItem.extractItemTypeFromId(itemId);
			statItem.itemName = itemName;
			statItem.itemId = itemId;
			statItem.sectionId = sectionId;
			StatsManager.getInstance().trackItemShared(statItem);
		}
	}

	/**
	 * Opens an in-app browser with the given section id and URL.
	 * @param sectionId
	 * @param url
	 * @param reference If the weak reference is cleared, the in-app browser will not be opened.
	 */
	public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> reference) {
		if (reference.get() != null) {
			IntentUtils.startInternalBrowser(reference.get(), url, sectionId);
		}
	}

	/**
	 * Opens an SMS app with the text prefilled through the "sms_body" extra. The phone number
	 * string is parsed as the data Uri as it stands, with no scheme added, unlike dialNumber,
	 * which prefixes "tel:". An invalid string returns before any intent is built.
	 */
	public static void sendSMS(Context context, String phoneNumber, String text) {
		if (!Utils.isStringValid(phoneNumber))
			return;

		Intent smsAppIntent = new Intent(Intent.ACTION_VIEW);
		smsAppIntent.setData(Uri.parse(phoneNumber));
		smsAppIntent.putExtra("sms_body", text);
		if (canResolveIntent(context, smsAppIntent)) {
			context.startActivity(Intent.createChooser(smsAppIntent, "Send via : "));
		}
	}
}
