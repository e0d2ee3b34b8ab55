/*
 * Shows a form for posting a comment on an item, with email, username and body fields filled in
 * from the signed-in user or from the email saved after the last guest post. Every edit reruns
 * refreshUi, which enables the post button only when the email matches the pattern, the username
 * is not blank and the body is not empty. Tapping post runs the private sendRequest, which
 * URL-encodes the fields and, for guests, saves the typed email. It then calls the public
 * overload, which fills the placeholders in postCommentUrl and sends a GET on an AsyncTask. A
 * success closes the screen with RESULT_OK, while a failure re-enables the button so the user can
 * retry.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The activity registers itself as the TextWatcher of all three fields, so any edit in any of them
 * reaches afterTextChanged.
 */
public class CommentPostActivity extends GBNavbarActivity implements TextWatcher {
    private EditText mAuthorEmail;
    private EditText mAuthorUsername;
    private EditText mPostBody;
    private GBButtonIcon mPostButton;
    private SharedPreferences mSharedPreferences;
    /**
     * Template URL from the intent; its [name], [email] and [content] placeholders are replaced
     * with already-encoded values in the background task.
     */
    private String postCommentUrl;
    /**
     * itemId and itemTitle are only used for stats tracking after a successful post.
     */
    private String itemId;
    private String itemTitle;
    private static final String TAG = CommentPostActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        postCommentUrl = bundle.getString("postCommentUrl");
        itemId = bundle.getString("itemId");
        itemTitle = bundle.getString("itemTitle");
        // The layout is attached into mContent, the content container provided by the navbar base
        // class.
        getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);

        findViewById(R.id.scrollView).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));
        mAuthorEmail = (EditText)findViewById(R.id.comment_author_email);
        mAuthorUsername = (EditText)findViewById(R.id.comment_author_username);
        mPostBody = (EditText)findViewById(R.id.comments_post_body);

        ViewGroup postHeader = (ViewGroup)findViewById(R.id.comment_post_header);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postHeader.getLayoutParams();
        // The top margin equals the collapsed navbar height so the header starts below the navbar;
        // isNavbarCollapsed returns true to match this.
        params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        postHeader.setLayoutParams(params);

        // A signed-in user's email wins; otherwise the email that a previous guest post stored in
        // the sandbox-prefixed prefs file is restored, if valid.
        if (Utils.isStringNonNull(GBAppUser.instance().getEmail())) {
            mAuthorEmail.setText(GBAppUser.instance().getEmail());
        } else {
            mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
            if (Utils.isStringValid(mSharedPreferences.getString("comment_email", ""))) {
                mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
            }
        }
        if (Utils.isStringNonNull(GBAppUser.instance().getDisplayName())) {
            mAuthorUsername.setText(GBAppUser.instance().getDisplayName());
        }

        // In RTL sections all three fields align their text to the end side.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            mPostBody.setGravity(Gravity.END);
            mAuthorEmail.setGravity(Gravity.END);
            mAuthorUsername.setGravity(Gravity.END);
        }

        mNavBar.setTitle(Languages.getCommentPostTitle(), true);
        // Closing here sets no result, so the caller receives the default RESULT_CANCELED; back
        // press behaves the same way.
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        mPostButton = (GBButtonIcon)findViewById(R.id.comment_post_button);
        GBButtonGlobalStyleHelper.startHelperButton(mPostButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsCommentsPostButton(mSectionId));
        mPostButton.setText(Languages.getEnvoyer());
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        GBSettingsFont font = Settings.getGbsettingsSectionCommentsTextfont(mSectionId);
        mAuthorEmail.setTextColor(font.getColor());
        // The font size is applied only when positive, so zero or a negative size keeps the size
        // from the layout.
        if (font.getSize() > 0)
            mAuthorEmail.setTextSize(font.getSize());
        mAuthorEmail.setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        mAuthorEmail.setHint(Languages.getEmail() + "*");
        mAuthorEmail.setHintTextColor(font.getColor());
        mAuthorEmail.addTextChangedListener(this);
        View border1 = findViewById(R.id.comment_author_email_border);
        border1.setBackgroundColor(Color.LTGRAY);

        mAuthorUsername.setTextColor(font.getColor());
        if (font.getSize() > 0)
            mAuthorUsername.setTextSize(font.getSize());
        mAuthorUsername.setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        mAuthorUsername.setHint(Languages.getCommentUsername() + "*");
        mAuthorUsername.setHintTextColor(font.getColor());
        mAuthorUsername.addTextChangedListener(this);
        View border2 = findViewById(R.id.comment_author_username_border);
        border2.setBackgroundColor(Color.LTGRAY);

        // The body field gets the font colour and hint but keeps the layout's size and typeface.
        mPostBody.setTextColor(font.getColor());
        mPostBody.setHint(Languages.getCommentEnterText());
        mPostBody.setHintTextColor(font.getColor());
        mPostBody.addTextChangedListener(this);
        View border3 = findViewById(R.id.comment_post_body_border);
        border3.setBackgroundColor(Color.LTGRAY);

        // Runs once so the button state reflects any prefilled email and name before the user
        // types.
        this.refreshUi();
    }

    /**
     * The arguments must already be URL-encoded, because they are substituted verbatim into the
     * template; order is name, email, content.
     */
    public void sendRequest(String authorName, String authorEmail, String commentMessage){
        new AsyncTask<String, Void, Boolean>() {
            private ProgressDialog progress;

            @Override
            protected void onPreExecute() {
                // The button is disabled and a non-cancelable dialog is shown, so a second tap
                // cannot start a parallel post.
                CommentPostActivity.this.setPostButton(false);
                super.onPreExecute();
                progress = new ProgressDialog(CommentPostActivity.this);
                progress.setMessage(Languages.getPullToRefreshLoading());
                progress.setCancelable(false);
                progress.show();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    String url = CommentPostActivity.this.postCommentUrl
                            .replace("[name]", params[0])
                            .replace("[email]", params[1])
                            .replace("[content]", params[2]);

                    // Sandbox builds append &local=1, which extends the query string already
                    // present in the template.
                    url = GBApplication.isSandboxApp() ? url + "&local=1" : url;

                    HttpResult result = GBNetworkManager.instance().get(url, null, null, 15000);

                    // Any non-2XX response counts as a failed post.
                    if (!result.is2XX())
                        return false;

                    // {"status":"pending"} or {"stat":"ok"} yields true, while {"stat":"fail"},
                    // unparsable JSON or any thrown exception yields false.
                    JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    if ("pending".equals(json.optString("status")))
                        return true;
                    return "ok".equals(json.optString("stat"));
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while posting comment", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // On success a toast is shown, the comment is recorded in stats, RESULT_OK is set
                // and the screen closes; on failure only the button is re-enabled, keeping the
                // typed text for a retry.
                progress.dismiss();
                String text = ok ? Languages.getCommentPosted() : Languages.getCommentNotPosted();
                Toast.makeText(CommentPostActivity.this, text, Toast.LENGTH_LONG).show();
                if(ok) {
                    StatsManager.getInstance().trackItemCommented(CommentPostActivity.this.itemId, CommentPostActivity.this.mSectionId, CommentPostActivity.this.itemTitle);
                    Intent intent = new Intent();
                    CommentPostActivity.this.setResult(RESULT_OK, intent);
                    CommentPostActivity.this.finish();
                    CommentPostActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
                } else {
                    CommentPostActivity.this.setPostButton(true);
                }
                super.onPostExecute(ok);
            }
        }.execute(authorName, authorEmail, commentMessage);
    }

    private void sendRequest() {
        try {
            // Signed-in classic users (either check) post with their account email; everyone else
            // takes the guest branch below.
            if(GBApiUserManager.instance().isLoggedIn() && (GBAppUser.instance().isValidClassicUser() || (GBAppUser.instance().isValidClassicUserV3()))){
                String email = GBAppUser.instance().getEmail();
                // If the account has no email, the typed one is used instead.
                email = Utils.isStringNonNull(email) ? email : mAuthorEmail.getText().toString();
                if(Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms"))
                {
                    email = URLEncoder.encode(email, "UTF-8");
                }
                sendRequest(URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8"),
                        URLEncoder.encode(email, "UTF-8"),
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
            }
            else {
                mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
                // Only guests persist the raw typed email, written synchronously with commit, so
                // the next opening of this screen prefills it.
                mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString()).commit();
                String email = URLEncoder.encode(mAuthorEmail.getText().toString(), "UTF-8");
                if(Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms"))
                {
                    email = URLEncoder.encode(email,"UTF-8");
                }
                sendRequest(URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8"),
                        email,
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is reached only in theory; in that case
            // nothing is sent and the button stays enabled.
            GBLog.e(TAG, "problem on posting comments");
        }
    }

    private void refreshUi() {
        boolean mailIsValid = Utils.isStringValid(mAuthorEmail.getText().toString().trim())
                && Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");

        boolean usernameIsValid = Utils.isStringValid(mAuthorUsername.getText().toString().trim());

        // The body is checked untrimmed, so a body of only spaces still enables the button.
        this.setPostButton(mailIsValid && usernameIsValid && mPostBody.getText().length() > 0);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }
    /**
     * enables or disables the post button, dimming it when disabled
     */
    public void setPostButton(boolean set) {
        mPostButton.setEnabled(set);
        // A disabled button is drawn at half opacity.
        mPostButton.setAlpha(set ? 1f : .5f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The app-wide counter goes up here and down in onStop; stats tracking stops when it
        // reaches zero, so these two calls must stay paired.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs a page view and re-evaluates the button, since field contents may have
        // been restored while the activity was away.
        StatsManager.getInstance().trackPageView("PostComment");
        FacebookManager.getInstance().activateInstallTracker(this);
        this.refreshUi();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change in any field recomputes whether the post button is enabled.
        this.refreshUi();
    }
}
