/*
 * Base for contact row views: each constructor inflates the subclass's layout into this view and
 * caches the container, title and icon children that the setters style. Clicks go to the inner
 * container, which is also handed to the parent class as the button root.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.data.Settings;

public abstract class ContactBaseCell extends StatefulButton {

    protected LinearLayout rootView;
    private TextView titleView;
    private ImageView iconView;

    public ContactBaseCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs before the subclass constructor finishes, so getLayoutId must not depend on
        // subclass fields.
        initCell(context);
    }

    public ContactBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCell(context);
    }

    public ContactBaseCell(Context context) {
        super(context);
        initCell(context);
    }

    private void initCell(Context context) {
        // Attaching to this view makes the inflated layout its children. That layout must define
        // contact_button_container as a LinearLayout plus title and button_icon, or the casts or
        // later setter calls fail.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        getViewReferences();
        setClickable(true);
    }

    private void getViewReferences() {
        rootView = (LinearLayout) findViewById(R.id.contact_button_container);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.button_icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Gravity is only ever set to RIGHT here and never restored, so once this branch runs the
        // cell keeps right alignment.
        if (Settings.getGbsettingsIsrtl())
            rootView.setGravity(Gravity.RIGHT);
    }

    public void setTypeface(Typeface font) {
        titleView.setTypeface(font);
    }

    public void setTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setIcon(BitmapDrawable icon) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);

        if (Settings.getGbsettingsIsrtl()) {
            // Removing the icon and re-adding it at the child count moves it after every other
            // child of the container.
            this.rootView.removeView(iconView);
            this.rootView.addView(iconView, this.rootView.getChildCount());
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
    }

    @Override
    protected View getButtonRootView() {
        return this.rootView;
    }

    protected abstract int getLayoutId();

    public abstract void setDividers(ContactClassicCell.DividerPosition position, int color);

}
