/*
 * Hosts a main floating button that, when secondary buttons exist, toggles a menu showing them in
 * a vertical recycler list over a dimmed background. initUI must run first: it stores the main
 * button parameters that openMenu and closeMenu read, and it creates the adapter that
 * setOnMenuClickListener and the editors use. Secondary buttons are buffered in a
 * FloatingSecondaryEditor and reach the adapter only on cleanAndCommit. Focus is requested on open
 * and cleared on close, and it decides whether the back key closes the menu.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.floatingbutton.indicators.FloatingSecondaryButtonIndicator;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView.FloatingButtonUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.ArrayList;
import java.util.List;

public class FloatingButtonContainerView extends RelativeLayout implements View.OnClickListener {

    private ViewGroup viewBackgroundLayout;
    private ViewGroup viewButtonsContainer;
    private GBRecyclerView recyclerView;

    private FloatingButtonsRecyclerAdapter recyclerAdapter;

    private FloatingButtonView viewMainFloatingButton;
    private FloatingButtonUIParameters mMainFloatButtonUIParameters;


    /**
     * Optional extra listener, called on every main button click before the menu is toggled.
     */
    private OnClickListener onMainFloatingButtonListener;

    /**
     * True between openMenu and closeMenu; toggleMenuVisibility reads it to pick which one to run.
     */
    private boolean isMenuOpened = false;

    public FloatingButtonContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Called by every constructor, so the child views exist before initUI or any other method
     * runs.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_buttons_container, this, true);
        viewBackgroundLayout = findViewById(R.id.layout_floating_background);
        viewButtonsContainer = findViewById(R.id.layout_floating_buttons_container);
        recyclerView = findViewById(R.id.list_recyclerview);
        viewMainFloatingButton = findViewById(R.id.btn_main_floating_button);
    }

    public void initUI(String uniqueId, FloatingButtonUIParameters params) {
        // Uses a fixed default color for the dimmed background behind the open menu.
        initUI(uniqueId, Color.parseColor("#B3000000"), params);
    }

    public void initUI(String uniqueId, int backgroundColor, FloatingButtonUIParameters params) {
        this.mMainFloatButtonUIParameters = params;

        viewBackgroundLayout.setBackgroundColor(backgroundColor);

        viewMainFloatingButton.initUI(FloatingButtonView.FloatingButtonType.FLOATING_NORMAL_SIZE, params);
        viewMainFloatingButton.setOnClickListener(this);

        // Init adapter
        if (recyclerAdapter == null) {
            Context context = getContext();
            GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
            builder.setLayoutManagerOrientation(LinearLayout.VERTICAL);
            GBBaseAdapterConfigs configs = builder.build();

            recyclerAdapter = new FloatingButtonsRecyclerAdapter(context, configs, uniqueId);
            recyclerView.setGBAdapter(recyclerAdapter);
        }
        recyclerAdapter.resetContent();
        // Ends in the closed state: the list is hidden and closeMenu restores the main icon, which
        // needs mMainFloatButtonUIParameters to be assigned above first.
        recyclerView.setVisibility(View.INVISIBLE);

        closeMenu();
    }



    /**
     * Only valid after initUI, since recyclerAdapter is null until then.
     */
    public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener){
        recyclerAdapter.setOnClickRecyclerAdapterViewListener(listener);
    }

    /**
     * Each call returns a new editor with an empty buffer bound to the current adapter; nothing is
     * shown until its cleanAndCommit is called.
     */
    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        return new FloatingSecondaryEditor(recyclerAdapter);
    }

    /**
     * Starts a new editor holding this one button; the caller still has to call cleanAndCommit on
     * the returned editor, optionally after chaining more buttons.
     */
    public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryUIParameters secondaryParams) {
        FloatingSecondaryEditor floatingSecondaryEditor = new FloatingSecondaryEditor(recyclerAdapter);
        floatingSecondaryEditor.addSecondaryFloatingButton(secondaryParams);
        return floatingSecondaryEditor;
    }


    @Override
    public void onClick(View view) {
        // The main listener fires on every click, but the menu toggles only when the adapter holds
        // at least one secondary button, so a main button with no secondaries acts as a plain
        // button.
        if (view == viewMainFloatingButton) {

            // Call main listener if exist
            if (onMainFloatingButtonListener != null)
                onMainFloatingButtonListener.onClick(view);

            // Toggle menu
            if (isMenuExpandable())
                toggleMenuVisibility();
        }
    }


    public void toggleMenuVisibility() {
        if (isMenuOpened)
            closeMenu();
        else
            openMenu();
    }

    /**
     * Swaps the main icon for a cross tinted with the main icon color, shows the list and dimmed
     * background, and makes a tap on the background close the menu.
     */
    public void openMenu() {
        // Update accessibility label
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingCloseMenuButton());
        // Set "x" icon
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.cross));
        viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);

        recyclerView.setVisibility(View.VISIBLE);

        // Show background
        viewBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_faster));
        viewBackgroundLayout.setVisibility(View.VISIBLE);
        viewBackgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // dispatchKeyEventPreIme relies on hasFocus to let the back key close the menu, so focus
        // is requested whenever the menu opens.
        isMenuOpened = true;
        requestFocus();

        // Show buttons
        recyclerView.showRecyclerChildsWithAnim(R.anim.pop_in, true);
    }

    /**
     * Undoes openMenu: restores the icon from mMainFloatButtonUIParameters, hides the list and
     * background, drops the background click listener so taps on it no longer close anything, and
     * clears focus.
     */
    public void closeMenu() {
        // Update accessibility label
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingOpenMenuButton());
        // Restore main icon
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(mMainFloatButtonUIParameters.mIcon);
        viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);

        // Hide buttons
        recyclerView.hideRecyclerChildsWithAnim(R.anim.pop_out);
        recyclerView.setVisibility(View.INVISIBLE);

        // Hide background
        viewBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
        viewBackgroundLayout.setVisibility(View.INVISIBLE);
        viewBackgroundLayout.setOnClickListener(null);

        clearFocus();

        isMenuOpened = false;
    }


    /**
     * Counts only items already committed to the adapter; buttons still buffered in an editor do
     * not count.
     */
    private boolean isMenuExpandable() {
        return recyclerAdapter.getGBItemsCount() > 0;
    }

    public void setOnMainFloatingButtonListener(OnClickListener listener) {
        onMainFloatingButtonListener = listener;
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The first back-key down event (repeat count 0) starts tracking and is consumed; the
        // matching tracked up event that was not canceled is consumed too and closes the menu only
        // if this view still holds focus. Other keys, repeats and events without a dispatcher
        // state fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                    // Check focus instead of visibility
                    if (this.hasFocus())
                        closeMenu();

                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }


    /**
     * Single-column vertical linear list holding one FloatingSecondaryButtonIndicator per
     * secondary button.
     */
    private class FloatingButtonsRecyclerAdapter extends GBBaseRecyclerAdapter<FloatingSecondaryButtonIndicator> {


        public FloatingButtonsRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String uniqueId) {
            super(context, configs, uniqueId);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        @Override
        public void addListData(List<FloatingSecondaryButtonIndicator> listOfDatas, boolean fromRefresh) {
            // The list is copied before being handed over, so later changes to the caller's list
            // do not reach the adapter.
            addGBListIndicators(new ArrayList<>(listOfDatas), fromRefresh);
        }


    }


    /**
     * Collects secondary buttons in a local list and pushes them to the adapter in one batch.
     */
    public class FloatingSecondaryEditor {

        private List<FloatingSecondaryButtonIndicator> listItems = new ArrayList<>();
        private FloatingButtonsRecyclerAdapter adapter;

        protected FloatingSecondaryEditor(FloatingButtonsRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryUIParameters secondaryParams){
            listItems.add(new FloatingSecondaryButtonIndicator(secondaryParams));
            return this;
        }

        public void cleanAndCommit() {
            // The adapter receives a copy with fromRefresh true, so clearing the buffer afterwards
            // leaves what was committed intact and the editor can be reused for another batch.
            adapter.addListData(new ArrayList<>(listItems), true);
            listItems.clear();
        }

    }


}
