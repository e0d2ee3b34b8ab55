/*
 * Keeps the settings font and gradient in fields so they can be read back and applied again. The
 * font's colors are used by setNormalColor and setSelectedColor, and the gradient is fitted on
 * every size change through applyGradient. setTextWithMaxAvailableLines and setWidthToFit adjust
 * the lines and the width after layout and measure, each from the view's real size.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * TextView styled from the settings: font (typeface, size, normal and selected colors) and color
 * gradient.
 */
public class GBTextView extends TextView {

    private GBSettingsFont mGBSettingsFont;
    private GBSettingsGradient mGBSettingsGradient;
    private boolean mWidthToFit;

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GBSettingsFont getGBSettingsFont() {
        return mGBSettingsFont;
    }

    /**
     * Applies the typeface, the size (in sp, 0 keeps the current one) and the color of the font.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        mGBSettingsFont = font;
        // A null font is still stored, so the later color calls do nothing, but the current style
        // is left as it is.
        if (font == null) {
            return;
        }
        if (font.getTypeFace() != null) {
            setTypeface(font.getTypeFace());
        }
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        // The color is always applied, unlike the typeface and the size.
        setTextColor(font.getColor());
    }

    public GBSettingsGradient getGBSettingsGradient() {
        return mGBSettingsGradient;
    }

    /**
     * Draws the text with the gradient; it is fitted to the view size each time the size changes.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGBSettingsGradient = gradient;
        applyGradient();
    }

    public void setNormalColor() {
        if (mGBSettingsFont != null) {
            setTextColor(mGBSettingsFont.getColor());
        }
    }

    public void setSelectedColor() {
        if (mGBSettingsFont != null) {
            setTextColor(mGBSettingsFont.getSelectedColor());
        }
    }

    /**
     * Sets the text, limited to the lines the view height can show, with an ellipsis.
     */
    public void setTextWithMaxAvailableLines(CharSequence text) {
        setText(text);
        setEllipsize(TextUtils.TruncateAt.END);
        // Posted so that it runs after layout, once the height is known. A height of 100 with
        // paddings of 10 and 10 and a line height of 20 gives 4 lines. At least 1 line is kept,
        // and a view with no height yet keeps its limit.
        post(() -> {
            int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (availableHeight > 0 && getLineHeight() > 0) {
                setMaxLines(Math.max(1, availableHeight / getLineHeight()));
            }
        });
    }

    /**
     * When true, a text on several lines makes the view as narrow as its longest line.
     */
    public void setWidthToFit(boolean widthToFit) {
        mWidthToFit = widthToFit;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured normally first, so the layout's lines reflect the width offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (mWidthToFit && layout != null && layout.getLineCount() > 1) {
            float maxLineWidth = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
            }
            // Lines of 120.3 and 80 pixels, with 8 pixels of compound padding on each side, give
            // 121 + 16 = 137. The width only shrinks below what super measured, never grows, and
            // text on one line keeps the normal width.
            int width = (int) Math.ceil(maxLineWidth) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            if (width < getMeasuredWidth()) {
                setMeasuredDimension(width, getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    private void applyGradient() {
        // Before the first layout the width is 0 and no gradient can be sized; onSizeChanged
        // applies it later.
        if (mGBSettingsGradient == null || getWidth() == 0) {
            return;
        }
        // A disabled gradient removes the shader, so the plain text color shows again.
        getPaint().setShader(mGBSettingsGradient.isEnabled() ? mGBSettingsGradient.getLinearGradient(getWidth(), getHeight()) : null);
        invalidate();
    }
}
