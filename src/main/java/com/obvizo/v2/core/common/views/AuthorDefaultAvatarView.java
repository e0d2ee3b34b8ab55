/*
 * Builds its two children in code: a gray circle with the initials, added first, and a
 * RoundedImageView cropped to fill, added on top, so the picture hides the initials once it has
 * loaded. setAvatarUI resets both for each author, so one view can be reused for several authors.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Round avatar of an author: the author's picture, over a circle with the author's initials that
 * shows while there is no picture.
 */
public class AuthorDefaultAvatarView extends FrameLayout {

    private final RoundedImageView mAvatar;
    private final TextView mInitials;

    public AuthorDefaultAvatarView(Context context) {
        this(context, null);
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.LTGRAY);
        mInitials = new TextView(context);
        mInitials.setBackground(circle);
        mInitials.setGravity(Gravity.CENTER);
        mInitials.setTextColor(Color.WHITE);
        mInitials.setMaxLines(1);
        addView(mInitials, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAvatar = new RoundedImageView(context);
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mAvatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAvatarUI(String avatarUrl, String authorName) {
        StringBuilder initials = new StringBuilder();
        if (authorName != null) {
            // Takes the first letter of the first two words, upper-cased: "  ada  king lovelace"
            // gives "AK". A null or blank name gives no initials.
            for (String word : authorName.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        }
        mInitials.setText(initials);
        // Cleared first so that a reused view shows the initials, not the last author's picture,
        // until the new picture loads or when there is none.
        mAvatar.setImageDrawable(null);
        if (Utils.isStringValid(avatarUrl)) {
            // Loaded through DataManager with no callback; the initials show through until it
            // arrives.
            DataManager.instance().loadItemImage(avatarUrl, mAvatar, null);
        }
    }

    /**
     * Size, in sp, of the initials.
     */
    public void setTextSize(float size) {
        mInitials.setTextSize(size);
    }
}
