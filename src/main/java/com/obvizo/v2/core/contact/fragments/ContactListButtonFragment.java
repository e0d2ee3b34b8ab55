/*
 * Builds a contact screen for one section: a logo, a title, a subtitle and one styled button per
 * configured link, all inside a bordered, scrollable container. onCreateView reads every layout,
 * colour and font value from Settings using mSectionId. Each button comes from createButton, which
 * takes its look from createSettingsButton and hands its link to GBLinksManager when tapped. The
 * left and right borders are sized by a one-shot pre-draw listener once the container's height has
 * been measured.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Title and subtitle font settings, filled in onCreateView before the title and subtitle views are
 * styled and read only there.
 */
public class ContactListButtonFragment extends SimpleNavbarFragment {
    private int mTitleSize;
    private Typeface mTitleTypeface;
    private int mSubtitleSize;
    private Typeface mSubtitleTypeface;
    private int mTitleColor;
    private int mSubtitleColor;

    /**
     * Creates the fragment and passes the section id to createBundle; onCreateView looks up every
     * setting by mSectionId.
     */
    public static ContactListButtonFragment newInstance(String sectionId) {
        ContactListButtonFragment fragment = new ContactListButtonFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View ui = super.onCreateView(inflater, parent, savedInstanceState);
        // With attachToRoot set to true, inflate returns getContentView() rather than the inflated
        // layout, so later lookups through content search that container and find the attached
        // contact views.
        View content = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
        
        // Margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added to the configured top margin so the content starts below the
        // navbar, e.g. a margin of 10 and a navbar of 56 give 66.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) +  NavbarUtils.getNavbarHeight(mSectionId);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,  true);
    	RelativeLayout borderContainer = (RelativeLayout) ui.findViewById(R.id.border_container);
    	// Margins are added to the layout's own padding instead of replacing it, so padding
    	// defined in the layout is kept.
    	borderContainer.setPadding(borderContainer.getPaddingLeft() + marginLeft, borderContainer.getPaddingTop() + marginTop, borderContainer.getPaddingRight() + marginRight, borderContainer.getPaddingBottom() + marginBottom);
        
        // Fonts
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        
        // Background
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        ObservableScrollView scroll = (ObservableScrollView) ui.findViewById(R.id.contact_scroll_container);
        scroll.setBackgroundColor(backgroundColor);
        // Links this scroll view to the navbar set up by the base fragment.
        attachNavbarToScroll(scroll);
        
        // borders
        final LinearLayout container = (LinearLayout) ui.findViewById(R.id.contact_container);
        // Until the container has been measured there is no height to copy, so the side borders
        // are sized just before the first draw.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
    		@Override
    		public boolean onPreDraw() {
    			View left = ui.findViewById(R.id.cell_border_left);
    			View right = ui.findViewById(R.id.cell_border_right);
    			ViewGroup.LayoutParams params = left.getLayoutParams();
    			params.height = container.getMeasuredHeight();
    			left.setLayoutParams(params);
    			
    			params = right.getLayoutParams();
    			params.height = container.getMeasuredHeight();
    			right.setLayoutParams(params);
    			
    			// The listener removes itself so the resize happens only once and does not repeat
    			// on every frame.
    			container.getViewTreeObserver().removeOnPreDrawListener(this);
    			// Returning false cancels this draw pass, so the frame is drawn again with the new
    			// border heights.
    			return false;
    		}
    	});
		// One border colour is used for all four edges.
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		ui.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        
        // Logo
        Bitmap logo = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // If no logo bitmap is configured, the app icon is used instead, so logo is non-null
        // before getWidth is called.
        if (null == logo) {
        	logo = GBApplication.getAppIcon();
        }
        float corners = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The corner radius is a fraction of the logo width: a 200 px wide logo with corners 0.1
        // gets a 20 px radius. The rounded bitmap is built even when the logo is hidden.
        final Bitmap logoRounded = ImageUtils.getRoundedCornerBitmap(logo, (int) (logo.getWidth() * corners));
        ImageView icon = (ImageView)content.findViewById(R.id.contact_icon);
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
        	icon.setImageBitmap(logoRounded);
        } else {
        	// GONE, unlike INVISIBLE, also frees the logo's space, so the title moves up.
        	icon.setVisibility(View.GONE);
        }
        
        // Title
        final String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView text = (TextView) content.findViewById(R.id.contact_title);
        text.setTextSize(mTitleSize);
        text.setTypeface(mTitleTypeface);
        text.setTextColor(mTitleColor);
        text.setText(title);
        
        // Subtitle
        final String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        text = (TextView) content.findViewById(R.id.contact_subtitle);
        text.setTextSize(mSubtitleSize);
        text.setTypeface(mSubtitleTypeface);
        text.setTextColor(mSubtitleColor);
        text.setText(subtitle);
        
        // Buttons
        ViewGroup buttonsContainer = (ViewGroup) content.findViewById(R.id.contact_buttons_container);
        // One button per link index, from 0 to count minus 1, added in order; the count is read
        // again on each pass.
        for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            GBButtonIcon button = createButton(i);
            button.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));
            buttonsContainer.addView(button);
        }
        return ui;
    }

    /**
     * Builds one full-width button for the link at index, with side and bottom margins taken from
     * dimension resources.
     */
    private GBButtonIcon createButton(int index) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        int margin = this.getResources().getDimensionPixelSize(R.dimen.contact_buttons_side_margins);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.contact_buttons_bottom_margin);
        button.setLayoutParams(params);
        final String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, index);
        button.setText(buttonTitle);
        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, index));
        // The link icon is wrapped as a drawable so the style helper can place it on the button at
        // iconSize.
        final Drawable iconFinal = new BitmapDrawable(GBApplication.getAppResources(), icon);
        int iconSize = this.getResources().getDimensionPixelSize(R.dimen.contact_buttons_icon_size);
        // Single line
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        // Applies the level-1 button style, merged with this index's overrides from
        // createSettingsButton, together with the icon.
        GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevelAndIcon(
            1, createSettingsButton(index), iconFinal, iconSize);
        // The link is captured as final so the click listener can use it later.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, index);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        return button;
    }

    /**
     * Starts from the section's "typebutton" button settings, or the global level-1 button when
     * those are missing or invalid, then applies any per-index template overrides.
     */
    private GBSettingsButton createSettingsButton(Integer index) {
        GBSettingsButton button = Settings.getGbsettingsSectionsTypebuttonbutton(mSectionId);
        // A null or invalid section button falls back to the global level-1 style, so button is
        // never null below.
        if (button == null || !button.isSettingsValid()) {
            button = Settings.getGbsettingsButtonLevelObject(1);
        }
        JsonNode buttonNode = Settings.getGbsettingsSectionsTemplatetokenButtons(mSectionId, "typebutton", index);
        if (buttonNode != null) {
            int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", index);
            JsonNode font = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontNode(mSectionId, "typebutton", index);
            // The background is overridden only when the "cellBackgroundColor" key is present with
            // a valid value; the gradient is turned off so the flat colour shows.
            if (buttonNode.has("cellBackgroundColor") && Utils.isStringValid(buttonNode.get("cellBackgroundColor").asText())) {
                button.getBackground().getGradient().setEnabled(false);
                button.getBackground().setColor(backgroundColor);
            }
            // Each font field is overridden only when it is given: the URL must be a valid string,
            // and colour and size only if their keys exist, so missing keys keep the base values.
            if (font != null) {
                GBSettingsFont buttonFont = new GBSettingsFont(font);
                if (Utils.isStringValid(buttonFont.getUrlFont())) {
                    button.getTitleFont().setUrlFont(buttonFont.getUrlFont());
                }
                if (font.has("color")) {
                    button.getTitleFont().setColor(buttonFont.getColor());
                }
                if (font.has("size")) {
                    button.getTitleFont().setSize(buttonFont.getSize());
                }
            }
        }
        return button;
    }
}
