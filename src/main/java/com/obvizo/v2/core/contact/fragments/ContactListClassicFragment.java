/*
 * Builds a contact screen for one section as a list: a logo, a title and a subtitle above one
 * tappable cell per configured link, all inside a bordered, scrollable container. onCreateView
 * reads all layout, colour and font values from Settings by mSectionId. createButton styles each
 * cell from the section's "typelist" template tokens. Every cell draws a top divider and the last
 * cell also draws a bottom one, so lines sit between cells and at both ends of the list. Tapping a
 * cell hands its link to GBLinksManager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {

    /**
     * Creates the fragment and passes the section id to createBundle; onCreateView looks up every
     * setting by mSectionId.
     */
    public static ContactListClassicFragment newInstance(String sectionId) {
    	ContactListClassicFragment fragment = new ContactListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        final View ui = super.onCreateView(inflater, parent, savedInstanceState);
        // Because attachToRoot is true, content is the getContentView() container, which now holds
        // the contact layout.
        View content = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
        
        // Margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top margin includes the navbar height so the list starts below the navbar.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) +  NavbarUtils.getNavbarHeight(mSectionId);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,  true);
    	RelativeLayout borderContainer = (RelativeLayout) ui.findViewById(R.id.border_container);
    	// The configured margins are added on top of the layout's existing padding.
    	borderContainer.setPadding(borderContainer.getPaddingLeft() + marginLeft, borderContainer.getPaddingTop() + marginTop, borderContainer.getPaddingRight() + marginRight, borderContainer.getPaddingBottom() + marginBottom);
        

        // Fonts
    	Typeface titleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        
        Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        
        
        
        
        // Background
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        ObservableScrollView scroll = (ObservableScrollView) ui.findViewById(R.id.contact_scroll_container);
        scroll.setBackgroundColor(backgroundColor);
        attachNavbarToScroll(scroll);
        
        // Bordered container
        final LinearLayout container = (LinearLayout) ui.findViewById(R.id.contact_container);
        // The side borders are stretched to the container's measured height just before the first
        // draw.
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
    			
    			// The listener removes itself after one run, and returning false drops this frame
    			// so it is redrawn with the new heights.
    			container.getViewTreeObserver().removeOnPreDrawListener(this);
    			return false;
    		}
    	});
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		ui.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		ui.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		
		
		// The separator colour is read once and passed to every cell for its dividers.
		int separator = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");
		
		
        // Logo
        Bitmap logo = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Falls back to the app icon when no logo bitmap is configured, so the width lookup below
        // has a bitmap.
        if (null == logo) {
        	logo = GBApplication.getAppIcon();
        }
        float corners = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The radius scales with the logo width: width 150 and corners 0.2 give a 30 px radius.
        final Bitmap logoRounded = ImageUtils.getRoundedCornerBitmap(logo, (int) (logo.getWidth() * corners));
        ImageView icon = (ImageView)content.findViewById(R.id.contact_icon);
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
        	icon.setImageBitmap(logoRounded);
        } else {
        	// A hidden logo is set to GONE so it takes no space.
        	icon.setVisibility(View.GONE);
        }
        
        // Title
        final String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView text = (TextView) content.findViewById(R.id.contact_title);
        text.setTextSize(titleSize);
        text.setTypeface(titleFont);
        text.setTextColor(titleColor);
        text.setText(title);
        
        // Subtitle
        final String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        text = (TextView) content.findViewById(R.id.contact_subtitle);
        text.setTextSize(subtitleSize);
        text.setTypeface(subtitleFont);
        text.setTextColor(subtitleColor);
        text.setText(subtitle);
        
        // cells
        ViewGroup buttonsContainer = (ViewGroup) content.findViewById(R.id.contact_buttons_container);
        for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
        	
        	// Create the button
        	ContactClassicCell.DividerPosition divPos ;
        	// Only the last cell gets BOTH, which closes the list with a bottom line. With three
        	// links, indexes 0 and 1 get TOP and index 2 gets BOTH.
        	if (i == Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1)
        		divPos = ContactClassicCell.DividerPosition.BOTH;
        	else
        		divPos = ContactClassicCell.DividerPosition.TOP;      	
        	// Cells are added in link order, so their position on screen matches the link index.
        	ContactBaseCell cell = createButton(mSectionId, i);
        	cell.setDividers(divPos, separator);
            buttonsContainer.addView(cell);
        }
        return ui;
    }

    /**
     * Creates the buttons of a contact section
     * @param sectionId The section whose cell background color is used
     * @param index The index of the buttons in the section
     * @return The button
     */
    protected ContactBaseCell createButton(String sectionId, int index) {
        // Font, icon, text and link settings are read through mSectionId, not through the
        // sectionId parameter.
        ContactClassicCell cell = new ContactClassicCell(getActivity());
    	
    	// Style
        int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", index);
        // The same cell background colour is passed for both colour arguments, along with the
        // border-width dimension resource.
        cell.setBackgroundColor(backgroundColor, backgroundColor, R.dimen.contacts_button_border_width);
        
        String fontUrl = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typelist", index);
        Typeface typeFace=DataManager.instance().getTypeface(fontUrl);
        cell.setTypeface(typeFace);
        
    	// Icon
        Bitmap original = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, index));
        
        int colorAsked = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", index);
        // The link icon is recoloured to the configured icon colour before it is wrapped as a
        // drawable for the cell.
        Bitmap coloredBitmap = UiUtils.createColoredBitmap(original, colorAsked);
        BitmapDrawable d = new BitmapDrawable(GBApplication.getAppResources(), coloredBitmap);
        cell.setIcon(d);
        
        // Text and color
        cell.setTextColor(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typelist", index));
        
        // Text and size
       	int size = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typelist", index);
        // A size of 0 means no size is set and falls back to 16: a value of 0 gives 16, while 14
        // stays 14.
        cell.setTextSize(size == 0 ? 16 : size);

        // Text
        final String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, index);
        cell.setTitle(buttonTitle);
        
        // ClickListener
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, index);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        return cell;
    }
}
