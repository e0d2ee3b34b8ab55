/*
 * Shows one tweet on a detail page: a WebView renders its text from an HTML template, next to
 * reply and retweet buttons, tinted quote and Twitter icons, and a relative date. newInstance
 * stores the section id and tweet as arguments. onCreate reads them back and builds the HTML once
 * through formatHtml, and onCreateView styles the views from section settings. onStart attaches
 * the web clients, loads the prepared HTML and sets the date. formatHtml fills the template
 * placeholders with font and link CSS, and it turns bare URLs, hashtags and mentions in the
 * escaped tweet text into links.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TweetDetailFragment extends Fragment {

    static final String TAG = TweetDetailFragment.class.getSimpleName();

    private boolean mIsRtl = false;

    private GBTwitter mTweet;
    private String mSectionId;

    private ObservableWebView mWebView;

    private String htmlContent;

    private TextView date;

    public TweetDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * A null bundle leaves mSectionId and mTweet unchanged.
     */
    private void recoverBundle(Bundle bundle){
        if(bundle != null){
            mSectionId = bundle.getString("section_id");
            mTweet = bundle.getParcelable("tweet");
        }
    }

    /**
     * Create instances through this factory. The fragment depends on the "section_id" and "tweet"
     * arguments, and an arguments Bundle is kept when the framework recreates the fragment.
     */
    public static TweetDetailFragment newInstance(String sectionId, GBTwitter item) {
        TweetDetailFragment fragment = new TweetDetailFragment();

        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("tweet", item);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, after newInstance has called setArguments, so mSectionId and
        // mTweet are set before the RTL lookup and formatHtml need them.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Built once per fragment creation; every onStart reloads this same string.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tweet_detail_classic_fragment, container, false);

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // Section margin settings become padding on the root view, so every child is inset by
        // them.
        v.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);

        ViewGroup tweetMainContainer = (ViewGroup) v.findViewById(R.id.tweet_main_container);
        Bitmap d = DataManager.instance().getBitmapFromResources(R.drawable.detail_webview_background);
        // The detail background nine-patch is tinted with the section's list background color at
        // its configured opacity.
        tweetMainContainer.setBackground(UiUtils.getNinePatchColored(d, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));

        mWebView = (ObservableWebView) v.findViewById(R.id.tweet_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);
        // File access is on, and mixed http and https content is allowed on API 21 and later,
        // where that setting exists.
        mWebView.getSettings().setAllowFileAccess(true);
        if(Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        ImageView quoteIcon1 = (ImageView) v.findViewById(R.id.tweet_detail_quote1_icon);
        Bitmap bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId));
        quoteIcon1.setImageBitmap(UiUtils.createColoredBitmap(bmp, Settings.getGbsettingsSectionsDetailQuoteicon1Normalcolor(mSectionId)));

        ImageView quoteIcon2 = (ImageView) v.findViewById(R.id.tweet_detail_quote2_icon);
        bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId));
        quoteIcon2.setImageBitmap(UiUtils.createColoredBitmap(bmp, Settings.getGbsettingsSectionsDetailQuoteicon2Normalcolor(mSectionId)));

        ImageView twitterIcon = (ImageView) v.findViewById(R.id.tweet_detail_twitter_icon);
        bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId));
        twitterIcon.setImageBitmap(UiUtils.createColoredBitmap(bmp, Settings.getGbsettingsSectionsDetailTwittericonNormalcolor(mSectionId)));

        ImageButton replyButton = (ImageButton) v.findViewById(R.id.tweet_detail_reply_button);
        bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId));
        replyButton.setImageBitmap(UiUtils.createColoredBitmap(bmp, Settings.getGbsettingsSectionsDetailReplyiconNormalcolor(mSectionId)));
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply and retweet each build a URL from the tweet's unformatted id and open it
                // with a view Intent.
                String url = TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId());
                IntentUtils.doActionView(v.getContext(), url);
            }
        });

        ImageButton retweetButton = (ImageButton) v.findViewById(R.id.tweet_detail_retweet_button);
        bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId));
        retweetButton.setImageBitmap(UiUtils.createColoredBitmap(bmp, Settings.getGbsettingsSectionsDetailRetweeticon2Normalcolor(mSectionId)));
        retweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId());
                IntentUtils.doActionView(v.getContext(), url);
            }
        });

        date = (TextView) v.findViewById(R.id.tweet_date);
        GBSettingsFont font = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
        date.setTypeface(font.getTypeFace());
        date.setTextColor(font.getColor());
        date.setTextSize(font.getSize());
        if(mIsRtl){
            date.setGravity(Gravity.RIGHT);
        }

        return v;
    }

    @Override
    public void onStart() {
        // Clients, content and date are all set on every onStart, so the page reloads and the date
        // text refreshes each time the fragment starts again.
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[0];
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every path returns true, so the WebView never navigates by itself. The link
                // manager gets the first chance, any other URL opens through a view Intent, and an
                // exception is only logged.
                try {
                    // Have the link manager process this link

                    boolean webviewProcessed = GBLinksManager.instance().processInternalLink(url,
                            GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));

                    if (webviewProcessed)
                        return true;


                    // If the link manager cannot process it, do a regular action view
                    IntentUtils.doActionView(getActivity(), url);
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);


            }
        });
        // Relative URLs in the template resolve against the link manager's base URL; no history
        // URL is given.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        date.setText(mTweet.getAgoString());
        super.onStart();
    }

    private String formatHtml() {
        // The placeholders below are replaced in this raw template; a placeholder that is absent
        // leaves it unchanged.
        String html = DataManager.instance().getStringFromResources(R.raw.tweet_html);
        String viewport = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        // %s becomes "device-width", which gives "width=device-width user-scalable=no, ..." with
        // zoom fixed at scale 1.
        html = html.replace("[VIEWPORT]", String.format(viewport, "device-width"));

        String fontCss = "";
        String fontFaces = "";

        String linkCss = "";
        String linkFaces = "";

        GBSettingsFont textFont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
        String textFontType = textFont.getFontType();
        String textFontUrl = textFont.getUrlFont();
        int textColor = textFont.getColor();
        float textSize = textFont.getSize();

        // The title font settings drive the body text CSS and the link font settings drive the
        // link CSS; each @font-face points at the absolute font URL from DataManager.
        fontCss = Utils.fontCss(textFontType, textSize, textColor);
        fontFaces = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(textFontUrl));

        GBSettingsFont linkFont = Settings.getGbsettingsSectionsDetailLinkfont(mSectionId);
        int linkColor = linkFont.getColor();
        String linkFontType = linkFont.getFontType();
        String linkUrlFont = linkFont.getUrlFont();
        linkCss = Utils.fontCss(linkFontType, linkFont.getSize(), linkFont.getColor());
        linkFaces = Utils.fontFaceCss(linkFontType, DataManager.instance().getItemsAbsoluteUrl(linkUrlFont));

        html = html.replace("[FONT-FACE]", String.format("%s\n%s", fontFaces, linkFaces));
        // In RTL both CSS strings are rebuilt with "right" alignment. This runs after [FONT-FACE]
        // is filled, which does not use them, but before [TEXTFONT] and [LINKFONT], so the aligned
        // versions are the ones inserted.
        if (mIsRtl) {
            linkCss = Utils.fontCss(linkFontType, linkFont.getSize(), linkFont.getColor(), "right");
            fontCss = Utils.fontCss(textFontType, textSize, textColor, "right");
        }
        // Pattern.quote is needed because replaceAll takes a regex, and the square brackets would
        // otherwise form a character class that matches single letters.
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), fontCss);
        html = html.replaceAll(Pattern.quote("[LINKFONT]"), linkCss);

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        String content = mTweet.getContent();
        // Angle brackets are escaped first, so tweet text cannot add markup and the only tags in
        // content are the anchors built below; the lookaheads further down rely on this.
        content = content.replace("<", "&lt;").replace(">", "&gt;");
        // Matches bare domains with optional paths, e.g. "example.com/a" becomes a link to that
        // text, with an http scheme added when the text has none.
        String shortLinkRegex = "([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)";
        content = content.replaceAll(shortLinkRegex, "<a href=\"$1\">$1</a>");
        content = content.replaceAll("<a href=\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", "<a href=\"http://");
        // Hashtags become search links, with %23 as the encoded "#". The lookahead skips any "#"
        // whose following text reaches "</a>" before another "<", which means text or href inside
        // an anchor that already exists.
        content = content.replaceAll("#([a-zA-Z0-9_-]+)(?![^<]*</a>)", "<a href=\"https://twitter.com/#!/search/%23$1\">#$1</a>");
        content = content.replaceAll("@([a-zA-Z0-9_]+)(?![^<]*</a>)", "<a href=\"https://twitter.com/#!/$1\">@$1</a>");

        // Plain replace treats the tweet text literally, so a "$" in it is never read as a group
        // reference.
        html = html.replace("[CONTENT]", content);

        return html;

    }
}
