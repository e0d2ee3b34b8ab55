/*
 * Shows and saves the account settings screen for one section. onCreate reads the sectionId extra
 * and uses it to style every view from per-section settings. It wires a Cancel/Save navbar pair
 * and handlers for changing the password, logging out and deleting the account. Save compares the
 * edited login, and the contact switch when it exists, against GBAppUser's current values and
 * sends only what changed through GBApiUserManager, closing the screen on success.
 * mAllowContactSwitch stays null unless the chat module is present, so every use checks for that
 * first. onStart and onStop pair a shared application counter with stats tracking.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import static com.obvizo.v2.data.Settings.getGbsettingsSectionsBackgroundcolor;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsBackgroundcolorgradient;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsBackgroundimageImageurl;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsDisableunsubscribe;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsEditPasswordbutton;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsInfosfontSize;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsIsrtl;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsOverlaycolor;
import static com.obvizo.v2.data.Settings.getGbsettingsSectionsTitlefontColor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class ProfileListSettingsClassicActivity extends Activity
{

	/**
	 * Holds the editable login field, despite its name. The Save listener reads it, and it is
	 * assigned after that listener is registered; this works because clicks can only arrive once
	 * onCreate has returned.
	 */
	private EditText	mLoginButton;
	/**
	 * Assigned only when the chat module is present; a null value makes Save treat the contact
	 * permission as unchanged.
	 */
	private Switch		mAllowContactSwitch;

	/**
	 * Puts the sectionId extra that onCreate needs for every Settings lookup, then slides the
	 * screen up while the caller stays in place, which finish later mirrors with a slide down.
	 */
	public static void startActivity(Activity activity, String sectionId)
	{
		Intent intent = new Intent(activity, ProfileListSettingsClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_settings_activity);

		// Keys every per-section style and behaviour lookup below; a missing extra gives null,
		// which is passed on as is.
		final String sectionId = getIntent().getStringExtra("sectionId");

		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(getGbsettingsSectionsBackgroundimageImageurl(sectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(getGbsettingsSectionsBackgroundcolorgradient(sectionId), getGbsettingsSectionsBackgroundcolor(sectionId)));

		final CommonNavbar navbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false,
				(ViewGroup) findViewById(R.id.navbar_container));
		navbar.setTitle(Languages.getSettings(), true);

		String leftButtonText = Languages.getCancel();
		CommonNavbarButton leftButton = new CommonNavbarButton(this);
		leftButton.initUI(leftButtonText, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
		navbar.addLeftButton(leftButton, new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		String rightButtonText = Languages.getSave();
		CommonNavbarButton rightButton = new CommonNavbarButton(this);
		rightButton.initUI(rightButtonText, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
		navbar.addRightButton(rightButton, new OnClickListener()
		{
			public void onClick(View v)
			{

				// A blank login field (whatever Utils.isStringValid rejects) makes Save do nothing
				// at all, with no message and the screen still open.
				if (Utils.isStringValid(mLoginButton.getText().toString()))
				{

					// Example: a stored login of "anna" edited to "anna2" counts as changed; if
					// the login and the switch both still match the stored values, the else branch
					// just closes the screen without a request.
					boolean userNameIsChanged = !mLoginButton.getText().toString().contentEquals(GBAppUser.instance().getLogin());
					// Comparing against the stored allow-user flag means toggling the switch on
					// and back off counts as no change.
					boolean allowContactChange = mAllowContactSwitch != null && (mAllowContactSwitch.isChecked() != GBAppUser.instance().getClassicUser().getAllowUser());

					if (userNameIsChanged || allowContactChange)
					{
						// Each unchanged value is passed as null, so the request carries data only
						// for what the user actually edited.
						String newLogin = userNameIsChanged ? mLoginButton.getText().toString() : null;
						// Only a changed login is checked: "my name" or "a:b" shows the
						// spaces-not-allowed toast and leaves the screen open, while an unchanged
						// login is never rejected here.
						if (userNameIsChanged && (Utils.containsWhiteSpace(newLogin) || newLogin.contains(":")))
						{
							Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
							return;
						}

						// Encodes the new switch state as "1" or "0", or null when the switch was
						// not changed.
						String allowUserChange = allowContactChange ? (mAllowContactSwitch.isChecked() ? "1" : "0") : null;
						GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), newLogin, allowUserChange, new GBApiUserListener()
						{

							@Override
							public void onRequestSuccess()
							{
								// The screen closes only on success; on failure it stays open and
								// this listener shows nothing.
								ProfileListSettingsClassicActivity.this.finish();

							}

							@Override
							public void onRequestFailed(String errorType)
							{

							}
						});
					}
					else
					{
						// Nothing was edited, so the screen closes without contacting the server.
						finish();
					}

				}
			}
		});

		mLoginButton = (EditText) findViewById(R.id.settings_email_button);
		GBButtonIcon passwordButton = (GBButtonIcon) findViewById(R.id.settings_password_button);
		TextView logoutButton = (TextView) findViewById(R.id.settings_logout_button);
		TextView deleteButton = (TextView) findViewById(R.id.settings_delete_button);

		passwordButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showAndManageChangePasswordDialog(v.getContext());
			}
		});

		((View) findViewById(R.id.profile_settings_container)).setBackgroundColor(getGbsettingsSectionsOverlaycolor(sectionId));
		((View) findViewById(R.id.profile_settings_container)).setPadding(0, NavbarUtils.getCollapsedNavbarHeight(sectionId), 0, UiUtils.convertDpToPixel(15));

		// Asks for confirmation first. Yes starts the logout and closes the dialog straight away
		// without waiting for the result; the activity finishes only when the request succeeds.
		logoutButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
				dialogBuilder.setMessage(Languages.getLogout());
				dialogBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserListener()
						{

							@Override
							public void onRequestSuccess()
							{
								ProfileListSettingsClassicActivity.this.finish();

							}

							@Override
							public void onRequestFailed(String errorType)
							{

							}
						});
						// Runs right after the request is started, so the dialog is gone even
						// while the logout is still pending or if it later fails.
						dialog.dismiss();
					}

				});
				dialogBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				dialogBuilder.show();
			}
		});

		// Same confirm-then-request pattern as logout, using the account-will-be-deleted message;
		// only a successful delete closes the screen.
		deleteButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
				dialogBuilder.setMessage(Languages.getAccountWillBeDeleted());
				dialogBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, new GBApiUserListener()
						{

							@Override
							public void onRequestSuccess()
							{
								ProfileListSettingsClassicActivity.this.finish();

							}

							@Override
							public void onRequestFailed(String errorType)
							{

							}
						});

						dialog.dismiss();
					}

				});
				dialogBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				dialogBuilder.show();
			}
		});

		// Sections that disable unsubscribing hide both the delete button and the separator above
		// it, so no empty divider is left behind.
		if (getGbsettingsSectionsDisableunsubscribe(sectionId))
		{
			deleteButton.setVisibility(View.GONE);
			findViewById(R.id.settings_button_separator).setVisibility(View.GONE);
		}

		// The title colour is used for the labels, while the info font size applies to values and
		// buttons; the labels instead use a fixed 13 sp.
		int textColor = getGbsettingsSectionsTitlefontColor(sectionId);
		int textSize = getGbsettingsSectionsInfosfontSize(sectionId);

		TextView emailLabel = (TextView) findViewById(R.id.settings_email_label);
		emailLabel.setTextColor(textColor);
		emailLabel.setTextSize(13);
		emailLabel.setText(Languages.getLogin());

		TextView passwordLabel = (TextView) findViewById(R.id.settings_password_label);
		passwordLabel.setTextColor(textColor);
		passwordLabel.setTextSize(13);
		passwordLabel.setText(Languages.getPassword());

		mLoginButton.setTextColor(Color.BLACK);
		mLoginButton.setTextSize(textSize);

		// Prefills the field with the current login. Save compares against this same value, so an
		// untouched field counts as unchanged.
		mLoginButton.setText(GBAppUser.instance().getLogin());

		GBSettingsButton settingsPasswordButton = getGbsettingsSectionsEditPasswordbutton(sectionId);
		GBButtonGlobalStyleHelper.startHelperButton(passwordButton).styleButtonWithLevel(3, settingsPasswordButton);

		passwordButton.getTextView().setText(Languages.getModify());
		// Keeps the "modify" text on one line, cutting it with an ellipsis at the end when it does
		// not fit.
		passwordButton.getTextView().setMaxLines(1);
		passwordButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);

		logoutButton.setTextColor(Color.BLACK);
		logoutButton.setTextSize(textSize);
		logoutButton.setText(Languages.getLogout());

		deleteButton.setTextColor(Color.RED);
		deleteButton.setTextSize(textSize);
		deleteButton.setText(Languages.getDeleteAccount());

		// The contact-permission row appears only with the chat module. This is also the only
		// place the switch field is assigned and seeded from the stored flag, which becomes the
		// baseline that Save compares against.
		if (Settings.isModulePresent(ModuleType.CHAT))
		{
			findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);
			TextView contactRulesTextView = (TextView) findViewById(R.id.settings_contact_rules_text);
			TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);
			contactRulesLabel.setTextColor(textColor);
			contactRulesLabel.setTextSize(13);
			contactRulesLabel.setText(Languages.getContactRules());
			contactRulesLabel.setVisibility(View.VISIBLE);
			contactRulesTextView.setTextColor(Color.BLACK);
			contactRulesTextView.setTextSize(textSize);
			contactRulesTextView.setText(Languages.getAllowUsersToContactMe());
			contactRulesTextView.setSelected(true);

			mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
			mAllowContactSwitch.setChecked(GBAppUser.instance().getClassicUser().getAllowUser());

		}
		// Runs last so that alignment and child order are applied after all text and visibility
		// changes above.
		setupLayoutDirection(getGbsettingsSectionsIsrtl(sectionId));
	}

	/**
	 * Mirrors the screen for right-to-left sections. Each label, field and button is aligned right
	 * or left and centred vertically, and the contact row is rebuilt so that in RTL the switch
	 * comes before the text. The common padding is placed on whichever side of the text faces the
	 * switch.
	 */
	private void setupLayoutDirection(boolean isRTL)
	{
		TextView emailLabel = (TextView) findViewById(R.id.settings_email_label);
		EditText emailButton = (EditText) findViewById(R.id.settings_email_button);
		TextView passwordLabel = (TextView) findViewById(R.id.settings_password_label);
		RelativeLayout passwordButtonContainer= (RelativeLayout) findViewById(R.id.settings_password_button_container);
		TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);
		LinearLayout contactRulesContainer = (LinearLayout) findViewById(R.id.settings_contact_rules_container);
		TextView contactRulesText = (TextView) findViewById(R.id.settings_contact_rules_text);
		Switch contactRulesSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
		TextView logoutButton = (TextView) findViewById(R.id.settings_logout_button);
		TextView deleteButton = (TextView) findViewById(R.id.settings_delete_button);

		emailLabel.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		emailButton.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		passwordLabel.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		passwordButtonContainer.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		contactRulesLabel.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		contactRulesContainer.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		contactRulesText.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT));

		// The views must be removed first, because addView throws if a view still has a parent;
		// the same two views are then re-added in the order for the current direction.
		contactRulesContainer.removeAllViews();
		if(isRTL) {
			contactRulesContainer.addView(contactRulesSwitch);
			contactRulesContainer.addView(contactRulesText);
			// In RTL the switch sits to the left of the text, so the gap goes on the text's left
			// edge; the else branch puts it on the right.
			contactRulesText.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding),0,0,0);
		}else {
			contactRulesContainer.addView(contactRulesText);
			contactRulesContainer.addView(contactRulesSwitch);
			contactRulesText.setPadding(0,0,getResources().getDimensionPixelSize(R.dimen.common_padding),0);
		}

		logoutButton.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		deleteButton.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Every close, whether from Cancel, a successful request or the back key, slides the screen
	 * downward to match its entry animation.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	/**
	 * Important : For Stats
	 */
	@Override
	public void onStart()
	{
		// The increment must stay balanced with the decrement in onStop, because stats tracking
		// stops when that counter reaches 0.
		GBApplication.incrementCounter();
		// Tracking is started only if it is not already running, so moving between screens does
		// not restart it.
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
		{
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);

		super.onStart();
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		// A counter of 0 means no counted activity is still started, so app-wide tracking stops.
		if (GBApplication.getCounterStateForBackground() == 0)
		{
			StatsManager.getInstance().stopTracking();
		}

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so coming back to this screen from a dialog-free activity counts
		// as another page view.
		StatsManager.getInstance().trackPageView("UserProfileSettings");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	/**
	 * Builds and shows the password dialog. Its old-password row is hidden, and null is sent in
	 * its place, when the user has no password yet. Checks run in this order: old password entered
	 * if required, both new fields filled, no whitespace or colon, then the two new fields must
	 * match. Only after all of them pass is the request sent and the dialog closed.
	 */
	public void showAndManageChangePasswordDialog(final Context context)
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setMessage(Languages.getPassword());
		// Back presses and outside taps cannot close the dialog; only Cancel or a fully valid
		// submission can.
		dialogBuilder.setCancelable(false);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.forgot_password_dialog, null);
		final EditText oldPasswordEditText = (EditText) layout.findViewById(R.id.old_password_edit);
		oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		final EditText newPasswordEditText = (EditText) layout.findViewById(R.id.new_password_edit);
		newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText confirmNewPasswordEditText = (EditText) layout.findViewById(R.id.confirm_new_password_edit);
		confirmNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		final boolean hasPassword = GBAppUser.instance().getClassicUser().hasPassword();

		if (!hasPassword)
		{
			oldPasswordEditText.setVisibility(View.GONE);
			layout.findViewById(R.id.old_password_text).setVisibility(View.GONE);
		}
		else
		{
			((TextView) layout.findViewById(R.id.old_password_text)).setText(Languages.getOldPassword());
		}

		((TextView) layout.findViewById(R.id.new_password_text)).setText(Languages.getNewPassword());
		((TextView) layout.findViewById(R.id.confirm_new_password_text)).setText(Languages.getConfirm());

		dialogBuilder.setView(layout);
		dialogBuilder.setPositiveButton(Languages.getModify(), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// do nothing here, we override this onShowListener later to
				// avoid dismiss during errors
			}
		});
		dialogBuilder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		// create() is used instead of show() so the show listener can be attached before the
		// dialog appears.
		final AlertDialog passDialog = dialogBuilder.create();

		passDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// getButton returns null until the dialog has been shown, so the positive button's
				// own handler can only be installed here. Unlike the builder's listener, this
				// handler does not close the dialog automatically.
				Button button = passDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Example: with an existing password, old "abc", new "pass1" and confirm
						// "pass2" pass the first checks, then show the not-the-same toast while
						// the dialog stays open for correction.
						String oldPassword = hasPassword ? oldPasswordEditText.getText().toString() : null;
						String newPassword = newPasswordEditText.getText().toString();
						String confirmNewPassword = confirmNewPasswordEditText.getText().toString();

						if (hasPassword && !Utils.isStringValid(oldPassword))
						{
							Toast.makeText(context, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							if (Utils.isStringValid(newPassword) && Utils.isStringValid(confirmNewPassword))
							{
								// Applies the same whitespace and colon rule as a new login; the
								// confirm field needs no separate check because it must then equal
								// newPassword.
								if (Utils.containsWhiteSpace(newPassword) || newPassword.contains(":"))
								{
									Toast.makeText(context, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
								}
								else
								{
									if (newPassword.contentEquals(confirmNewPassword))
									{
										GBApiUserManager.instance().doUpdatePassword(context, oldPassword, newPassword, new GBApiUserListener()
										{

											@Override
											public void onRequestSuccess()
											{
												// Success closes the whole settings screen, not only
												// the dialog, which has already been dismissed by
												// then.
												ProfileListSettingsClassicActivity.this.finish();
											}

											@Override
											public void onRequestFailed(String errorType)
											{
											}
										});
										// dismiss only if everything's good
										passDialog.dismiss();
									}
									else
									{
										Toast.makeText(context, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
									}
								}

							}
							else
							{
								Toast.makeText(context, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		});

		passDialog.show();

	}

}
