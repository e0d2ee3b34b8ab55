/*
 * A search bar for the navigation bar: an edit field plus a clear button, inflated from a layout.
 * Before the bar is used, initUI must store the section id and listener and wire up all input
 * handling. Pressing Enter calls executeSearch, which records the trimmed text as a recent search
 * and reports it to the listener. Focus changes, clicks on the field, the clear button and a
 * hidden hardware keyboard are all reported through onSearchFocusChanged. The clear button is
 * visible only while the field holds text.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

public class NavbarSearchView extends RelativeLayout implements View.OnClickListener {
    
    //
    // Public interface
    //
    
    public interface OnSearchListener {
        /**
         * Receives the trimmed, non-empty text from executeSearch.
         */
        public void onSearchPressed(String searchKeyword);
        /**
         * Called with the field's focus state. It is also called with true after the clear button
         * is used, and with false when a hardware keyboard becomes hidden.
         */
        public void onSearchFocusChanged(boolean hasFocus);
    }
    
    //
    // UI components
    //
    
    private EditText        mEditText;
    /**
     * The clear button. afterTextChanged keeps it visible only while the field has text.
     */
    private ImageView       mCrossImage;
    private GBRelativeLayout mContainer;
    
    //
    // Members
    //
    
    private OnSearchListener    mOnSearchListener;
    /**
     * Key under which searches are saved to RecentSearchManager; set in initUI.
     */
    private String              mSectionId;

    public NavbarSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public NavbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NavbarSearchView(Context context) {
        super(context);
        inflateLayout();
    }
    
    /**
     * All constructors call this, so the three child views exist once construction ends. The other
     * methods still need initUI to have run before the listener and section id are set.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_navbar_view, this, true);
        mEditText = (EditText)findViewById(R.id.et_search_navbar);
        mCrossImage = (ImageView)findViewById(R.id.iv_search_cross);
        mContainer = (GBRelativeLayout)findViewById(R.id.search_navbar_container);
    }

    /**
     * Must be called before searches run. It sets the section id used to save recent searches and
     * the listener that every callback goes through.
     */
    public void initUI(String sectionId, OnSearchListener onSearchListener) {
        mSectionId = sectionId;
        mOnSearchListener = onSearchListener;
        
        int textColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
        
        // The hint uses the tint color at 0.2 opacity, so it looks like a faded version of the
        // typed text.
        int hintColor = UiUtils.addOpacity(textColor, 0.2f);
        
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus also hides the soft keyboard. The listener is told about both
                // gaining and losing focus.
                if (!hasFocus) {
                    UtilsSearch.hideKeyboard(view);
                }
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchFocusChanged(hasFocus);
                }
            }
        });
        mEditText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnSearchListener != null){
                    // A click reports the field's current focus state, which also covers taps on a
                    // field that already has focus and so gets no focus-change event.
                    mOnSearchListener.onSearchFocusChanged(v.hasFocus());
                }
            }
        });
        mEditText.setHintTextColor(hintColor);
        mEditText.setHint(Languages.getSearchPlaceholder());
        mEditText.setTextColor(textColor);
        mEditText.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter runs the search, so one key press searches once.
                // Other keys, including Enter's ACTION_DOWN, return false and are handled as
                // usual.
                if(   (keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)){
                    
                    executeSearch();
                    
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }
            
            @Override
            public void afterTextChanged(Editable text) {
                // INVISIBLE rather than GONE, so the button keeps its space and the layout does
                // not shift while typing.
                if (text.toString().isEmpty()) {
                    mCrossImage.setVisibility(INVISIBLE);
                } else {
                    mCrossImage.setVisibility(VISIBLE);
                }
            }
        });

        mCrossImage.setContentDescription(Languages.getAccessibilityCustomSearchClearButton());
        mCrossImage.setOnClickListener(this);
        mCrossImage.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        // Hidden at first because the field starts with no text.
        mCrossImage.setVisibility(INVISIBLE);
        
        mContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
    }
    
    /*
     * Execute the current search, save it to recent searches.
     */
    public void executeSearch() {
        // The trimmed text is saved to RecentSearchManager first. onSearchPressed and hiding the
        // keyboard happen only when a listener is set and the trimmed text is non-empty, so
        // whitespace-only input never starts a search.
        String searchedText = getSearchedText(); 
        RecentSearchManager.getInstance().putSearch(mSectionId, searchedText);
        if(mOnSearchListener != null && !getSearchedText().isEmpty()){
            mOnSearchListener.onSearchPressed(searchedText);
            UtilsSearch.hideKeyboard(NavbarSearchView.this);
        }
    }
    
    //
    // Interface
    //

    @Override
    public void onClick(View view) {
        // Only the clear button is handled here. Clearing the text makes the watcher hide the
        // button again. The field then takes focus, the soft keyboard is toggled with SHOW_FORCED,
        // and the listener hears focus is true.
        if (view == mCrossImage) {
            mEditText.setText("");
            mEditText.requestFocus();
            mEditText.setSelected(true);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            if(mOnSearchListener != null){
                mOnSearchListener.onSearchFocusChanged(true);
            }
        }
    }
    
    public String getSearchedText(){
        // Leading and trailing whitespace is removed, so "  news " is returned as "news".
        return mEditText.getText().toString().trim();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the configuration reports the hardware keyboard as hidden, the listener is told
        // focus is false.
        if(  mOnSearchListener != null
                && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
            mOnSearchListener.onSearchFocusChanged(false);
        }
    }

    public void setSearchKeyword(String keyword) {
        mEditText.setText(keyword);
        // Puts the cursor after the last character. keyword must not be null because its length is
        // read.
        mEditText.setSelection(keyword.length());
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Same steps as the clear button, but the keyboard toggle passes 0 as hide flags and the
     * listener is not notified.
     */
    public void resetEditTextWithFocus() {
        mEditText.setText("");
        mEditText.requestFocus();
        mEditText.setSelected(true);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
