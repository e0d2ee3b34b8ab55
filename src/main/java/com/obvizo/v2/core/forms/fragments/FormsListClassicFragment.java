/*
 * Shows a configurable form screen for one section: the field order, texts, colours and fonts come
 * from Settings, and each field becomes a view built by FormFactory or, when the commerce module
 * is on, by its commerce form factory. An HTML subtitle is built once from a raw template in
 * formatHtml and loaded into a WebView in onStart, and link taps in it are routed to dial, mail,
 * SMS, external browser or internal link handling. The submit button validates every field, then
 * confirms by dialog, opens a preview activity or sends at once; sendForm and getFormFieldsData
 * serialize the fields into a brace-wrapped string plus a map of files. Send results arrive
 * through onSendFormFinished or through the shared FormFieldsDataManager LiveData. File fields
 * start pickers via startActivityPicker, and the requesting field is kept until onActivityResult.
 * A keyboard height observer pads the scroll view so the focused field stays visible.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormsListClassicFragment extends SimpleNavbarFragment implements GBFieldFile.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener, KeyboardHeightProvider.KeyboardHeightObserver {

	private static final String TAG = FormsListClassicFragment.class.getSimpleName();

	/**
	 * Root view kept across view recreation; onCreateView builds the form only while this is null
	 * and returns the same tree afterwards.
	 */
	private ViewGroup containerView;
	private LinearLayout mFormContainer;
	private ObservableScrollView mFormScrollView;
	/**
	 * File field that last asked for a picker; set in startActivityPicker and read by
	 * onActivityResult and onRequestPermissionsResult to receive the chosen file.
	 */
	private GBFieldFile tempGBFieldFieldFile;
	/**
	 * Full HTML page built once in onCreate; loadWV reloads it each time onStart runs.
	 */
	private String htmlContent;
	private boolean mIsRtl;
	private ObservableWebView mSubtitleWebview;
	/**
	 * Handler bound to the looper of the thread that constructs the fragment; used for the delayed
	 * second iframe pass in onPageFinished.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Created at the end of formatHtml, so it is set after onCreate and before onStart registers
	 * it on the WebView.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Allocated in onCreateView with the field count as capacity; getFormFieldsData clears and
	 * refills it on each call.
	 */
	private ArrayList<GBFormFieldData> mFieldsContent;
	/**
	 * Created lazily by the global layout listener and closed in onPause.
	 */
	private KeyboardHeightProvider keyboardHeightProvider;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	/**
	 * Output URI returned by the photo chooser for a camera capture; onActivityResult resets it to
	 * null after every result.
	 */
	private Uri mCameraPhotoUri = null;

	public FormsListClassicFragment() {
		super();
	}

	public static FormsListClassicFragment newInstance(String sectionId) {
		FormsListClassicFragment fragment = new FormsListClassicFragment();
		// Stores the section id in the arguments, with -1 as the second value.
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before formatHtml, which uses it for text alignment, blockquote format and the dir
		// attribute.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// formatHtml also builds the JavaScript photo interface as a side effect, so it must run
		// before onStart.
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {
		// First call inflates and fills the form; later calls reuse the cached tree and, with the
		// commerce module on, only refresh the field views.
		if (containerView == null) {
			containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstaceState);

			View view = inflater.inflate(R.layout.form_list_classic, getContentView(), true);

			int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

			// A side's border view is coloured only when that side's margin is non-zero; with top
			// 0 the top border view keeps its layout colour.
			if (top != 0) {
				containerView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			}
			if (left != 0) {
				containerView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			}
			if (right != 0) {
				containerView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			}
			if (bottom != 0) {
				containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
			}

			int menuHeight = NavbarUtils.getNavbarHeight(mSectionId);
			// Top padding adds the navbar height so the form starts below it; e.g. a top margin of
			// 10 and a navbar of 56 give 66.
			view.findViewById(R.id.main_container).setPadding(left, top + menuHeight, right, bottom);

			mFormContainer = (LinearLayout) view.findViewById(R.id.form_container);
			int color = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
			float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
			// Background colour combines the list colour with the configured opacity.
			mFormContainer.setBackgroundColor(UiUtils.addOpacity(color, opacity));

			mFormScrollView = containerView.findViewById(R.id.scrollview_container);
			attachNavbarToScroll(mFormScrollView);

			GBTextView titleView = (GBTextView) mFormContainer.findViewById(R.id.form_title);
			titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
			String title = Settings.getGbsettingsSectionsInfosTitle(mSectionId);
			// An empty or invalid title hides the view rather than showing blank space.
			if (Utils.isStringValid(title)) {
				titleView.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
			}
			else {
				titleView.setVisibility(View.GONE);
			}
			titleView.setGravity((mIsRtl ? Gravity.END : Gravity.START));
			titleView.setTextAlignment((mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START));
			mSubtitleWebview = (ObservableWebView) view.findViewById(R.id.form_webview);

			// Each entry is a field id; its index decides the order of views in mFormContainer.
			String[] fields = (String[]) Settings.getGbsettingsSectionsFieldsorder(mSectionId);

			// Create all the field-cells according to their types
			int nbFields = fields.length;
			mFieldsContent = new ArrayList<>(nbFields);
			for (int i = 0; i < nbFields; i++) {
				final GBFieldCommon fc;
				// The commerce factory replaces FormFactory for every field when the module is
				// active; both get whether the field is first and its index.
				if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
					fc = GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceFormFactory().createCommerceFormField(getActivity(), mSectionId, fields[i], this, (i == 0), i);
				} else {
					fc = FormFactory.createField(getActivity(), mSectionId, fields[i], this, (i == 0), i);
				}
				mFormContainer.addView(fc);
			}

			// Prefills name and mail fields for a logged-in user once all field views exist.
			setDefaultFieldsValues();

			// Send button (creation it and add it)
			mFormContainer.addView(createSubmitButton());
		} else if(mFormContainer != null && GBCommerceModuleManager.getInstance().isModuleActivated()){

			for (int i = 0; i < mFormContainer.getChildCount(); i++) {
				if(mFormContainer.getChildAt(i) instanceof GBFieldCommon) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceFormFactory().refreshDisplayedContent(mFormContainer.getChildAt(i));
				}
			}
		}

		// Observes send results posted by the preview screen; the value is reset to null after
		// handling, because LiveData redelivers its latest value to a new observer and the same
		// result would otherwise be handled again.
		FormFieldsDataManager.INSTANCE.getMFormSentLiveData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Boolean>() {
			@Override
			public void onChanged(Boolean formSent) {
				if (formSent != null) {
					handleFormFinished(formSent);
					FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
				}
			}
		});

		// Any focus change inside the form scrolls the newly focused field into view.
		mFormContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				scrollToFocusedView();
			}
		});

		// The keyboard provider is started on layout, when the window is ready, and restarted
		// whenever it is missing or has lost its observer.
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(keyboardHeightProvider == null || keyboardHeightProvider.getKeyboardHeightObserver() == null) {
					initKeyboardProvider();
				}
			}
		};
		// Registered on the activity's content view, not the fragment's, so onDestroyView must
		// remove it.
		getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

		return containerView;
	}

	@Override
	public void onDestroyView() {
		// Guarded because the activity can already be detached when the view is destroyed.
		if (mGlobalLayoutListener != null && getActivity() != null) {
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
			mGlobalLayoutListener = null;
		}
		super.onDestroyView();
	}


	@Override
	public void onResume() {
		// While this screen is resumed the window does not resize for the keyboard;
		// onKeyboardHeightChanged pads the scroll view instead.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		super.onResume();
	}

	@Override
	public void onPause() {
		hideSoftKeyboard();
		// Switches the window back to resizing for the keyboard when leaving the screen.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onPause();
		// Clears the keyboard bottom padding before the provider stops reporting heights.
		onKeyboardHeightChanged(0);

		if(keyboardHeightProvider != null) {
			keyboardHeightProvider.close();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs again after state restoration so fields that come back empty still get the user's
		// defaults.
		setDefaultFieldsValues();
	}

	private void initKeyboardProvider() {
		keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
		// The fragment receives heights through onKeyboardHeightChanged.
		keyboardHeightProvider.setKeyboardHeightObserver(this);

		keyboardHeightProvider.start();
	}

	/**
	 * Fills only GBFieldBasic fields whose text is empty and only when a user is logged in: NAME
	 * gets the display name, MAIL the email, other types stay as they are. Other child views go to
	 * the commerce factory when that module is active. Text the user typed is never overwritten.
	 */
	private void setDefaultFieldsValues() {
		if(mFormContainer != null && mFormContainer.getChildCount() > 0) {
			for (int i = 0; i < mFormContainer.getChildCount(); i++) {
				View fieldCommon = mFormContainer.getChildAt(i);
				if(fieldCommon != null && fieldCommon instanceof GBFieldBasic){
					GBFieldBasic fieldBasic = (GBFieldBasic) fieldCommon;
					String text = fieldBasic.getBasicEditText().getText().toString();
					if (GBApiUserManager.instance().isLoggedIn() && !Utils.isStringValid(text)) {
						switch (((GBFieldCommon) fieldCommon).getFormsFieldType()) {
							case NAME:
								fieldBasic.setText(GBAppUser.instance().getDisplayName());
								break;
							case MAIL:
								fieldBasic.setText(GBAppUser.instance().getEmail());
								break;
							default: break;
						}
					}
				} else if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceFormFactory().setDefaultFieldValue(fieldCommon);
				}
			}
		}
	}

	public void hideSoftKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from.
		if (getActivity().getCurrentFocus() == null) return;

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onStart() {
		// WebView clients and settings are set up on every start, then the page is reloaded.
		mSubtitleWebview.setWebChromeClient(new CustomWebChromeClient());
		mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() {
				// No JS interface here but method is needed.
				return new String[]{};
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				int nbImages = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
				ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(nbImages);
				for (int i = 0; i < nbImages; i++) {
					images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
							Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
				}

				// Iframes are handled once right away and once more a second later.
				Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
				for (GBItemPhoto image : images) {
					if (mSubtitleWebview != null) {
						String s = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
								image.getId(),
								"file://" + DataManager.instance().getItemsAbsoluteUrl(image.getUrl()), 100, -1);
						GBLog.d(TAG, "Load image in Webview : " + s);
						mSubtitleWebview.loadUrl(s);
					}
				}

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
					}
				}, 1000);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself; every link goes
				// to a handler, and any exception is only logged.
				if (url != null && url.length() > 0) {
					try {
						if (url.startsWith("tel:")) {
							startTel(url);
						} else if (url.startsWith("mailto:")) {
							startMail(url);
						} else if (url.startsWith("sms:")) {
							startSMS(url);
						} else if (url.startsWith("obvizo://openExternal")) {
							startExternalBrowser(url);
						} else {
							// Internal links are tried first; if the links manager does not take
							// the URL, it opens in the internal browser with the animation chosen
							// for a section context.
							if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
								return true;
							}
							NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
							IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}
		});
		mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
		mSubtitleWebview.getSettings().setDomStorageEnabled(true);
		mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
		// Exposes the photo interface to page scripts under the name GalleryPicture.
		mSubtitleWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mSubtitleWebview.getSettings().setAllowFileAccess(true);
		mSubtitleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Almost fully transparent white, the same value formatHtml writes into the page
		// background, so the form background shows through.
		mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		if (Utils.hasLollipop_API21()) {
			// On API 21 and later, mixed HTTP and HTTPS content is allowed in compatibility mode.
			mSubtitleWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		loadWV();

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Create the button for the form submit
	 *
	 * @return the button with the content of the settings file
	 */
	private GBButton createSubmitButton() {
		// Builds a full-width submit button 15 dp below the last field, with text and level-1
		// style from the section settings; a styling failure is logged and the unstyled button is
		// still returned.
		GBButton btnSubmit = new GBButton(getActivity());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.convertDpToPixel(15, getActivity());
		btnSubmit.setLayoutParams(params);
		btnSubmit.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
		btnSubmit.setGravity(Gravity.CENTER);
		btnSubmit.setMaxLines(1);


		GBSettingsButton btnData = Settings.getGbsettingsSectionsSubmitbutton(mSectionId);
		try {
			GBButtonGlobalStyleHelper.startHelperButton(btnSubmit).styleButtonWithLevel(1, btnData);
		}
		catch (Exception e) {
			GBLog.e(TAG, e.getMessage());
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless every field is valid; then the confirmation type picks a
				// dialog, a preview screen or an immediate send.
				if (checkAllFields()) {
					switch (Settings.getGbsettingsSectionsConfirmationtype(mSectionId)) {
						case POPUP:
							showConfirmationDialog();
							break;

						case PREVIEW:
							startPreview();
							break;

						default:
							sendForm(false);
							break;
					}
				}
			}
		});

		return btnSubmit;
	}

	/**
	 * Check for the validity of all the fields
	 *
	 * @return if the form can be sent or not
	 */
	private boolean checkAllFields() {
		// GO through all child elements of mFormContainer. If the element is a GBFieldCommon, then ask it if it can be sent.
		// If one field is not reaady, we set a flag (canBeSent) to false and animateFieldError on it. We take care that, on the first not ready field, we scroll the view to it
		boolean canBeSent = true;
		// Every invalid field shows its error animation, not just the first, but the scroll goes
		// only to the first one found.
		int numberOfChildElements = mFormContainer.getChildCount();
		for (int i = 0; i < numberOfChildElements; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				if (!field.isFieldReadyToBeSent()) {
					if (canBeSent) {
						// Scroll the view to the first annoying field
						mFormScrollView.smoothScrollTo(0, field.getTop());
					}
					field.animateFieldError();
					canBeSent = false;
				}
			}
		}
		return canBeSent;
	}

	/**
	 * Yes dismisses the dialog and sends; No only dismisses it.
	 */
	private void showConfirmationDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
		alertDialogBuilder.setPositiveButton(Languages.getYes(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendForm(false);
					}
				});

		alertDialogBuilder.setNegativeButton(Languages.getNo(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * Joins the data of every field except UNKNOWN, SECTIONBREAK and FILES with commas inside
	 * braces; e.g. two fields returning A and B give {A,B}. FILES fields go into a map keyed by
	 * field id instead, and only when a file was chosen. Line breaks become a literal backslash-n,
	 * so the string holds no raw newline.
	 */
	private void sendForm(boolean fromPreview) {
		// Retrieve all field's data, build the appropriate argument for POST
		Map<String, GBFileToUpload> filesToUpload = new HashMap<String, GBFileToUpload>();
		int numberOfChildElements = mFormContainer.getChildCount();
		StringBuilder fields = new StringBuilder("{");
		boolean addDivider = false;
		for (int i = 0; i < numberOfChildElements; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				SettingsConstants.FormsFieldType type = field.getFormsFieldType();

				switch (type) {
					case UNKNOWN:
					case SECTIONBREAK:
						break;

					case FILES: {
						GBFileToUpload fileData = ((GBFieldFile) child).getFieldDataToUpload();
						if (fileData != null) {
							filesToUpload.put(field.getFieldId(), fileData);
						}
						break;
					}

					default:
						// Add a "," as a divider except for the first included field.
						// We need to manage this with a trick with the boolean "addDivider" because if the first added field is not a form field, its post data might be empty
						if (addDivider) {
							fields.append(",");
						}
						else {
							addDivider = true;
						}

						fields.append(field.getFieldData());
						break;
				}
			}
		}
		fields.append("}");
		// The task reports back through onSendFormFinished on this fragment.
		FormSendAsyncTask fst = new FormSendAsyncTask(getActivity(), mSectionId, filesToUpload, this);

		String values = fields.toString();
		values = values.replace("\n", "\\n");

		// The serialized fields are passed as the single task argument.
		fst.execute(new String[]{values});
	}

	/**
	 * Calls cleanField on every form field; the submit button and other views are left alone.
	 */
	private void cleanAllFields() {
		int numberOfChildElements = mFormContainer.getChildCount();
		for (int i = 0; i < numberOfChildElements; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				field.cleanField();
			}
		}
	}

	private void loadWV() {
		// The app base URL is used so relative links and resources in the page resolve against it.
		mSubtitleWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Fills the raw HTML template with section settings: custom CSS, viewport, zero paddings, four
	 * font styles and font faces, colours, separator, blockquote format, the RTL dir attribute and
	 * finally the content. It ends by building the photo JavaScript interface from the section's
	 * image list.
	 */
	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");
		String htmlBody = "<div class=\"content\">" + Settings.getGbsettingsSectionsInfosContent(mSectionId) + "</div>";
		// Sizing attributes go into every img and iframe tag before line breaks are turned into br
		// tags.
		htmlBody = htmlBody.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		htmlBody = htmlBody.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
		htmlBody = htmlBody.replaceAll("(\r\n|\n)", "<br>");

		String html = DataManager.instance().getStringFromResources(R.raw.about_html);

		String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		if (customCss != null) {
			// The custom CSS block is inserted after every closing style tag in the template.
			html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}

		String userScalable = "user-scalable=no";
		int initial = 1;
		int min = 1;
		int max = 1;
		String formattedViewportWithMeta = "width=%s %s, initial-scale=%s," + " maximum-scale=%s, " + "minimum-scale=%s";
		// With the values below, the viewport becomes "width=device-width user-scalable=no,
		// initial-scale=1, maximum-scale=1, minimum-scale=1".
		html = html.replace("[VIEWPORT]",
				String.format(formattedViewportWithMeta, "device-width", userScalable, initial, max, min));

		// All four page paddings are zero; the margins are applied to the native layout instead.
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), 0 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 0 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), 0 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 0 + "px");

		String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		String titleCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
				Settings.getGbsettingsSectionsTitlefontColor(mSectionId), (mIsRtl ? "right" : "left"));
		String titleFontFaceCss = Utils.fontFaceCss(titleFontType,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subTitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		String subTitleCss = Utils.fontCss(subTitleFontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
				Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), (mIsRtl ? "right" : "left"));
		String subTitleFontFaceCss = Utils.fontFaceCss(subTitleFontType,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textCss = Utils.fontCss(textFontType, textFontSize, textFontColor, (mIsRtl ? "right" : "left"));
		String textFontFaceCss = Utils.fontFaceCss(textFontType,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

		String infosFontType = Settings.getGbsettingsSectionsInfosfontFonttype(mSectionId);
		int infosFontColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);
		String infosCss = Utils
				.fontCss(infosFontType, Settings.getGbsettingsSectionsInfosfontSize(mSectionId), infosFontColor,
						(!mIsRtl ? "left" : "right"));
		String infosFontFaceCss = Utils.fontFaceCss(infosFontType,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));

		String fontFacesTmp = "%s\n%s\n%s\n%s\n";
		// The four font-face blocks are joined with newlines into one placeholder value.
		String fontFaces = String.format(fontFacesTmp, titleFontFaceCss, subTitleFontFaceCss, textFontFaceCss,
				infosFontFaceCss);
		html = html.replace("[FONT-FACE]", fontFaces);

		html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
		html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleCss);
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textCss);
		html = html.replaceAll(Pattern.quote("[INFOSFONT]"), infosCss);
		html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link colour of 0 falls back to blue.
		if (linkColor == 0) {
			linkColor = Color.BLUE;
		}
		html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

		int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		String separatorStyle = UiUtils.borderTypeForCss(separatorType);
		html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);
		html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		if (mIsRtl) {
			// Only matches when the template has exactly this body and main div markup; otherwise
			// no dir attribute is added.
			html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// Content is inserted after every other placeholder, so placeholder-like text inside the
		// content is not replaced.
		html = html.replace("[CONTENT]", htmlBody);

		int nbImages = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
		ArrayList<GBItemPhoto> tmp = new ArrayList<GBItemPhoto>(nbImages);
		for (int i = 0; i < nbImages; i++) {
			tmp.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
					Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
		}

		// Maps image id to URL in settings order; images with no valid URL are skipped, and a
		// repeated id keeps its first position but takes the later URL.
		LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
		for (GBItemPhoto image : tmp) {
			if (Utils.isStringValid(image.getUrl())) {
				images.put(image.getId(), image.getUrl());
				// Every occurrence of the image URL text is removed from the page.
				html = html.replaceAll(Pattern.quote(image.getUrl()), "");
			}
		}
		// Built here, while the fragment is attached to its activity.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);
		return html;
	}


	@Override
	public void startActivityPicker(GBFieldFile form) {
		tempGBFieldFieldFile = form;
		if (hasPermissionByType(form.getFormsFieldFileType())) {
			switch (form.getFormsFieldFileType()) {
				case PHOTO:
					// The returned URI is where a camera capture will be written; onActivityResult
					// uses it when the result has no data URI.
					mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
					break;

				case VIDEO:
					Intent pickVideoIntent = new Intent();
					pickVideoIntent.setAction(Intent.ACTION_GET_CONTENT);
					pickVideoIntent.setType("video/*");

					Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

					// One chooser offers both picking an existing video and recording a new one.
					Intent chooser = Intent.createChooser(pickVideoIntent, Languages.getSelectOrTakeVideo());
					chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeVideoIntent});
					startActivityForResult(chooser, 1002);
					break;

				case PDF:
					Intent pdfIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pdfIntent.setType("application/pdf");
					pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(pdfIntent, 1003);
					break;
			}
		} else {
			// Photo and video need storage and camera; PDF needs storage only.
			List<String> permissions = new ArrayList<>();
			switch (form.getFormsFieldFileType()) {
				case PHOTO:
				case VIDEO:
					if (!PermissionsUtils.isStoragePermissionGranted()) {
						permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}

					if (!PermissionsUtils.isCameraPermissionGranted()) {
						permissions.add(Manifest.permission.CAMERA);
					}
					break;

				case PDF:
					if (!PermissionsUtils.isStoragePermissionGranted()) {
						permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					break;
			}
			PermissionsUtils.requestMultiplePermissionFromFragment(this, permissions.toArray(new String[permissions.size()]));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are handled only when they are OK and a file field is waiting; the camera URI is
		// cleared afterwards in every case.
		if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {

			if (requestCode == 1001) {
				if (data != null) {
					// A data URI means a picked photo; no data URI with a pending camera URI means
					// a capture.
					if (data.getData() != null) {
						processPhotoPicked(data.getData());
					}
					else if (mCameraPhotoUri != null) {
						processPhotoCaptured();
					}
					else {
						Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					}
				}
				else if (mCameraPhotoUri != null) {
					processPhotoCaptured();
				}
				else {
					Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
				}

			}
			else if (data != null && requestCode == 1002) {
				Uri uriVideo = data.getData();
				try {
					GBFileToUpload fileData = new GBFileToUpload(uriVideo);
					tempGBFieldFieldFile.setFileToUpload(fileData);

				}
				catch (Exception e) {
					// Video and PDF failures show the error title; photo failures show the generic
					// message.
					Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
			else if (data != null && requestCode == 1003) {
				if (data.getData() != null) {
					Uri uriPdf = data.getData();
					try {
						GBFileToUpload fileData = new GBFileToUpload(uriPdf);
						tempGBFieldFieldFile.setFileToUpload(fileData);
					}
					catch (Exception e) {
						Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
			}
		}
		// Reset even on cancel, so a stale capture URI is never used by a later result.
		mCameraPhotoUri = null;
	}

	@Override
	public void onSendFormFinished(boolean success) {
		// Shows the section's ending message on success and its error message on failure.
		Toast.makeText(GBApplication.getAppContext(),
				success ? Settings.getGbsettingsSectionsEndingmessage(mSectionId) : Settings.getGbsettingsSectionsErrormessage(mSectionId),
				Toast.LENGTH_SHORT).show();

		handleFormFinished(success);
	}

	/**
	 * Shared by direct sends and preview sends coming through the LiveData; on success the fields
	 * are cleared and the section's ending URL, if any, opens as an internal link or in the
	 * internal browser; a failure changes nothing.
	 */
	private void handleFormFinished(boolean success) {
		if (success) {
			// Clean all the fields if the submit was a success and open the ending url if any
			cleanAllFields();

			String url;
			if (Utils.isStringNonNull((url = Settings.getGbsettingsSectionEndingurl(mSectionId)))) {
				try {
					if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)) == false) {
						IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
					}
				} catch (Exception e) {
					GBLog.w(TAG, e.getMessage());
				}
			}
		}
	}

	private void startExternalBrowser(String url) {
		// urlAndroid takes precedence over url; e.g. ?url=a&urlAndroid=b opens b, ?url=a alone
		// opens a, and neither opens nothing. The value is URL-decoded and only started when an
		// activity can handle it.
		String tmpUrl = findParam(url, ".*[?&]url=([^&]+)", null);
		String tmpUrlAndroid = findParam(url, ".*[?&]urlAndroid=([^&]+)", tmpUrl);
		if (tmpUrlAndroid != null) {
			try {
				tmpUrlAndroid = URLDecoder.decode(tmpUrlAndroid, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrlAndroid));
			if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(browserIntent);
			}
		}
	}

	private void startMail(String url) {
		MailTo mailTo = MailTo.parse(url);
		String realUrl;
		// When every part is empty the original URL is used unchanged.
		if (Utils.isStringValid(mailTo.getTo()) || Utils.isStringValid(mailTo.getSubject()) || Utils.isStringValid(mailTo.getBody())) {
			// Rebuilds the URI from the parsed parts. A missing part is written as an empty
			// value, and each part is percent-encoded.
			realUrl = String.format("mailto:%s?subject=%s&body=%s", encodeMailPart(mailTo.getTo(), "@,"), encodeMailPart(mailTo.getSubject(), null), encodeMailPart(mailTo.getBody(), null));
		}
		else {
			realUrl = url;
		}
		Uri uri = Uri.parse(realUrl);
		Intent email = new Intent(Intent.ACTION_SENDTO);
		email.setData(uri);
		// A chooser with no title lets the user pick the mail app.
		startActivity(Intent.createChooser(email, null));
	}

	private static String encodeMailPart(String value, String allow) {
		// Null parts become empty strings; characters in allow stay unencoded, so recipient
		// addresses keep @ and commas.
		return value == null ? "" : Uri.encode(value, allow);
	}

	private void startSMS(String url) {
		// E.g. sms:123?body=hi%20there gives tel 123 and message "hi there" after decoding; a
		// missing number or body gives an empty string.
		final String tel = findParam(url, "sms:([^&\\?]+)", "");
		final String body = findParam(url, ".*[?&]body=([^&]+)", "");

		String realBody = body;
		try {
			realBody = URLDecoder.decode(realBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String message = realBody;

		DialogInterface.OnClickListener cb = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentUtils.sendSMS(getActivity(), "sms:" + tel, message);
			}
		};

		// The number is shown in an alert, and the SMS intent starts only when OK is pressed.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), tel, null, cb, "OK", null, null);
	}

	private void startTel(String url) {
		IntentUtils.dialNumber(getActivity(), url);
	}

	/**
	 * Returns group 1 of the first match, or def; with a leading greedy .* the match lands on the
	 * last occurrence, so ?url=a&url=b yields b.
	 */
	private String findParam(String input, String regex, String def) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return def;
	}


	/**
	 * Attaches the captured file to the waiting field and adds it to the gallery; any failure
	 * shows a generic toast.
	 */
	private void processPhotoCaptured() {
		try {
			GBFileToUpload fileData = new GBFileToUpload(mCameraPhotoUri);
			tempGBFieldFieldFile.setFileToUpload(fileData);

			ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
		}
		catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	private void processPhotoPicked(Uri photo) {

		try {
			GBFileToUpload fileData = new GBFileToUpload(photo);
			tempGBFieldFieldFile.setFileToUpload(fileData);
		}
		catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Checks the current storage permission, not grantResults; without storage only a toast is
		// shown, whatever the request code.
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			PermissionsUtils.showToastForStoragePermission();
		} else {
			// With storage granted and request code 4, the picker for the waiting field's type is
			// opened; the video case here uses a plain pick from the external video store instead
			// of the chooser.
			if (requestCode == 4 && tempGBFieldFieldFile != null) {
				switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
					case PHOTO:
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
						break;

					case VIDEO:
						Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(pickVideoIntent, 1002);
						break;

					case PDF:
						Intent pdfIntent = new Intent(Intent.ACTION_GET_CONTENT);
						pdfIntent.setType("application/pdf");
						pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
						startActivityForResult(pdfIntent, 1003);
						break;
				}
			} else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	private boolean hasPermissionByType(SettingsConstants.FormsFieldFileType fileType) {
		switch (fileType) {
			// Types other than photo, video and PDF need no permission.
			default://Not a FilePickerForm
				return true;

			case PHOTO:
				return PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted();

			case VIDEO:
				return PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted();

			case PDF:
				return PermissionsUtils.isStoragePermissionGranted();
		}
	}

	private void startPreview() {
		// The old result is cleared first so the observer does not act on it; the preview screen
		// reads the stored form data and posts its send result back through the same LiveData.
		FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
		FormFieldsDataManager.INSTANCE.setMCurrentFormData(getFormFieldsData());
		FormPreviewClassicActivity.Companion.startActivity(getContext(), mSectionId);
	}

	/**
	 * Serializes the fields the same way as sendForm, and also records one GBFormFieldData per
	 * form field, every type included, with that field's data wrapped in braces. The list is
	 * cleared and reused on each call.
	 */
	public GBFormData getFormFieldsData() {
		// Retrieve all field's data, build the appropriate argument for POST
		if (mFieldsContent.isEmpty() == false) {
			mFieldsContent.clear();
		}
		Map<String, GBFileToUpload> filesToUpload = new HashMap<String, GBFileToUpload>();
		int numberOfChildElements = mFormContainer.getChildCount();
		StringBuilder fields = new StringBuilder("{");
		boolean addDivider = false;
		for (int i = 0; i < numberOfChildElements; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				mFieldsContent.add(new GBFormFieldData(mSectionId, field.getFormsFieldType(), ("{" + field.getFieldData() + "}")));
				SettingsConstants.FormsFieldType type = field.getFormsFieldType();

				switch (type) {
					case UNKNOWN:
					case SECTIONBREAK:
						break;

					case FILES: {
						GBFileToUpload fileData = ((GBFieldFile) child).getFieldDataToUpload();
						if (fileData != null) {
							filesToUpload.put(field.getFieldId(), fileData);
						}
						break;
					}

					default:
						// Add a "," as a divider except for the first included field.
						// We need to manage this with a trick with the boolean "addDivider" because if the first added field is not a form field, its post data might be empty
						if (addDivider) {
							fields.append(",");
						}
						else {
							addDivider = true;
						}

						fields.append(field.getFieldData());
						break;
				}
			}
		}
		fields.append("}");
		String values = fields.toString();
		values = values.replace("\n", "\\n");

		return new GBFormData(mFieldsContent, filesToUpload, values);
	}

	@Override
	public void onKeyboardHeightChanged(int height) {
		// Negative heights count as zero; e.g. 800 sets an 800 px bottom padding and scrolls to
		// the focused field, while 0 removes the padding.
		if(height < 0){
			height = 0;
		}
		mFormScrollView.setPadding(mFormScrollView.getPaddingLeft(), mFormScrollView.getPaddingTop(),
				mFormScrollView.getPaddingRight(), height);

		if(height > 0) {
			scrollToFocusedView();
		}
	}

	/**
	 * Scrolls to the top of the first form field whose view tree holds focus; nothing moves when
	 * no field is focused.
	 */
	private void scrollToFocusedView() {
		for (int i = 0; i < mFormContainer.getChildCount(); i++) {
			if(mFormContainer.getChildAt(i) instanceof GBFieldCommon && mFormContainer.getChildAt(i).hasFocus()) {
				mFormScrollView.smoothScrollTo(0, mFormContainer.getChildAt(i).getTop());
				break;
			}
		}
	}
}
