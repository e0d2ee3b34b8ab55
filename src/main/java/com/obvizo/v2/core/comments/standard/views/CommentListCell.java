/*
 * Shows one comment as a list cell with an author name, an optional avatar, a date line and the
 * body text. Each constructor inflates the comment layout into the base cell's content container.
 * `initUI` must then run once with a section's parameters to look up the child views and apply
 * fonts, RTL gravity, background, padding and avatar visibility. After that, `refresh` can bind
 * any number of comments. The nested parameters class loads every styling value and the date
 * pattern from `Settings` for one section id.
 */
package com.obvizo.v2.core.comments.standard.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentListCell extends CommonCell2 {

    private GBTextView                  mAuthor;
    private AuthorDefaultAvatarView     mAuthorAvatar;
    private GBTextView                  mBody;
    private GBTextView                  mDate;
    private GBRelativeLayout            mView;
    
    public CommentListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The comment layout is attached as a child of the base cell's `cell_content` container,
        // so its child views can later be found through this cell's own `findViewById`.
        ViewGroup fl = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, fl, true);
    }

    public CommentListCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup fl = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, fl, true);
    }

    public CommentListCell(Context context) {
        super(context);

        ViewGroup fl = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, fl, true);
    }

    /**
     * The view fields are assigned here, not in the constructors, so calling `refresh` before this
     * would dereference null fields. Pass the same parameters object to `refresh` so its
     * `mShowThumb` matches the avatar visibility set here.
     */
    public void initUI(CommentsListCellUIParameters commonListCellBasicParameters){
        super.initUI(commonListCellBasicParameters.mBorderColor,
                commonListCellBasicParameters.mDividerType,
                commonListCellBasicParameters.mDividerColor);
        
        mView = (GBRelativeLayout)findViewById(R.id.comment_rootView);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.comment_author_avatar);
        mAuthor = (GBTextView) findViewById(R.id.comment_author);
        mDate = (GBTextView) findViewById(R.id.comment_date);
        mBody = (GBTextView) findViewById(R.id.comment_body);
        
        mView.setIsRtl(commonListCellBasicParameters.mIsRtl);
        setBackgroundColor(commonListCellBasicParameters.mListBackgroundColor);
        
        mAuthor.setGBSettingsFont(commonListCellBasicParameters.mAuthorFont);
        mDate.setGBSettingsFont(commonListCellBasicParameters.mDateFont);
        mBody.setGBSettingsFont(commonListCellBasicParameters.mTextFont);
        
        // Gravity is changed only for RTL; otherwise the gravity from the layout stays as
        // inflated.
        if(commonListCellBasicParameters.mIsRtl){
            mAuthor.setGravity(Gravity.RIGHT);
            mDate.setGravity(Gravity.RIGHT);
            mBody.setGravity(Gravity.RIGHT);
        }

        if (commonListCellBasicParameters.mShowThumb) {
            mAuthorAvatar.setVisibility(View.VISIBLE);
        } else {
            // `GONE` also removes the avatar's space, so the text views can take its place in the
            // layout.
            mAuthorAvatar.setVisibility(View.GONE);
        }
        Resources res = getResources();
        // Only vertical padding comes from dimension resources; `getDimensionPixelOffset`
        // truncates the result to whole pixels.
        setCustomPadding(0, res.getDimensionPixelOffset(R.dimen.comment_cell_padding_top), 0, res.getDimensionPixelOffset(R.dimen.comment_cell_padding_bottom));
        showDivider(true);
    }
    
    public void refresh(GBComment comment, CommentsListCellUIParameters uiParams){
        
        mAuthor.setText(comment.getAuthor());
        // Every `[DATE]` and `[HOUR]` in the section pattern is replaced. For example, "[DATE] -
        // [HOUR]" becomes "<short date> - <short time>" in the default locale. If the date cannot
        // be parsed, both placeholders become empty, leaving " - ".
        mDate.setText(uiParams.mCommentPattern.replace("[DATE]", formatDate(comment.getDate(), true)).
                              replace("[HOUR]", formatDate(comment.getDate(), false)));
        mBody.setText(comment.getContent());
        
        // The avatar is bound only when thumbs are shown; otherwise `initUI` has already hidden
        // it.
        if (uiParams.mShowThumb) ((AuthorDefaultAvatarView)mAuthorAvatar).setAvatarUI(comment.getAuthorAvatarUrl(), comment.getAuthor());
    }
    
    /**
     * Removes every "Z" from the string, then tries the shared formatter list through
     * `Utils.parseDate`. It returns a short date or a short time in the default locale. It returns
     * "" when parsing yields null or throws, including for a null input, because every exception
     * is swallowed.
     */
    private String formatDate(String stringDate, boolean dateOnly){
        
        String date = "";
        Date nsDate = null;
        try {
            stringDate = stringDate.replace("Z", "");
            nsDate = Utils.parseDate(stringDate, CommonConstants.FORMATERS);
            if (nsDate != null) {
                if (dateOnly) date = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(nsDate);
                else date = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(nsDate);
            }
        } catch (Exception e) {
        }
        return date;
    }
    
    /**
     * `generateParameters` fills these public fields for one section and returns `this`, so a new
     * instance can be built and filled in one expression.
     */
    public static class CommentsListCellUIParameters extends CommonListCellBaseUIParameters{
    	
        public String mCommentPattern;
        public int mListBackgroundColor;
        
        public GBSettingsFont mAuthorFont;
        public GBSettingsFont mDateFont;
        public GBSettingsFont mTextFont;

        @Override
        public CommonListCellBaseUIParameters generateParameters(String sectionId){
            // The superclass fills the inherited fields first. `mShowThumb` is assigned after this
            // call, so any value the superclass stored there is replaced.
            super.generateParameters(sectionId);
            
            mCommentPattern = Settings.getGbsettingsSectionCommentsDate(sectionId);
            mListBackgroundColor = Settings.getGbsettingsSectionCommentsListbackgroundcolor(sectionId);
            float listbackgroundopacity = Settings.getGbsettingsSectionCommentsListbackgroundopacity(sectionId);
            // The opacity setting is folded into the background colour, overwriting the plain
            // colour read just above.
            mListBackgroundColor = UiUtils.addOpacity(mListBackgroundColor, listbackgroundopacity);

            mAuthorFont = Settings.getGbsettingsSectionCommentsAuthorfont(sectionId);
            mDateFont = Settings.getGbsettingsSectionCommentsDatefont(sectionId);
            mTextFont = Settings.getGbsettingsSectionCommentsTextfont(sectionId);

            mShowThumb = Settings.getGbsettingsSectionCommentsShowthumb(sectionId);
            
            return this;
        }
        
    }
    
}
