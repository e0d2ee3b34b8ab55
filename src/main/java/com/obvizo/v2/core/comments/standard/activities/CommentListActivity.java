/*
 * Shows the comments of one item in a recycler list, loads them through DataManager and fills the
 * list from its callbacks. onCreate reads the extras that startActivity writes, then builds the
 * empty-state panel, the round write button, the swipe layout and the adapter. onResume sets the
 * refreshing flag and fetches. itemsRetrieved and itemsNotRetrieved use the swipe layout's
 * refreshing and loading-more flags to decide whether to replace or extend mComments. Posting
 * opens CommentPostActivity with request code 0, and a RESULT_OK reply reloads the list.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicRecyclerAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentListActivity extends GBNavbarActivity implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    /**
     * Holds every comment loaded so far across pages, and the adapter is handed this whole list
     * after each response.
     */
    private List<GBComment> mComments = new ArrayList<>(0);

    /**
     * URL of the following page taken from the last response; null turns load-more off.
     */
    protected String nextPage;

    private RelativeLayout mEmptyContainer;
    private GBRecyclerView mCommentsList;

    private SwipeRefreshLayout mSwipeLayout;

    private CommentListClassicRecyclerAdapter mCommentListClassicRecyclerAdapter;

    private String commentsUrl;
    private String postCommentUrl;
    private String itemId;
    private String itemTitle;

    public CommentListActivity() {
    }

    /**
     * Start this activity with the desired parameters.
     *
     * @param activity      Calling {@link Activity}.
     * @param sectionId     Section id of the Activity.
     * @param commentUrl    Url to fetch comment of the item.
     * @param itemId        Item id of the comments to display, and to post comment on.
     * @param postCommentUrl  Url to post comment on the item.
     * @param itemTitle     Title of the item which comments are displayed.
     */
    public static void startActivity(final Activity activity, final String sectionId,
                                     final String commentUrl, final String postCommentUrl,
                                     final String itemId, final String itemTitle) {
        // These extra keys must match the ones onCreate reads back; sectionId is not read in this
        // class's onCreate.
        final Intent commentIntent = new Intent(activity, CommentListActivity.class);
        commentIntent.putExtra("sectionId", sectionId);
        commentIntent.putExtra("commentsUrl", commentUrl);
        commentIntent.putExtra("postCommentUrl", postCommentUrl);
        commentIntent.putExtra("itemId", itemId);
        commentIntent.putExtra("itemTitle", itemTitle);

        activity.startActivity(commentIntent);
        // The bottom-to-top entry is paired with swipe_out_top_to_bottom on the close button and
        // on back.
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read without a null check, so the activity expects to be launched through
        // startActivity.
        Bundle extras = getIntent().getExtras();
        commentsUrl = extras.getString("commentsUrl");
        postCommentUrl = extras.getString("postCommentUrl");
        itemId = extras.getString("itemId");
        itemTitle = extras.getString("itemTitle");

        // mContent is the container supplied by the parent navbar activity.
        getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);

        mNavBar.setTitle(Languages.getCommentsTitle(), true);

        // Closing uses the same finish-and-animate steps as onBackPressed, so the exit looks the
        // same either way.
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added so content starts below the bar; for example a section top
        // margin of 10 with a 56 px bar gives 66.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavBar.getNavBarHeight();
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mEmptyContainer = (RelativeLayout) findViewById(R.id.comments_empty);
        int bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionCommentsListbackgroundopacity(mSectionId));
        mEmptyContainer.setBackgroundColor(bgColor);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyContainer.getLayoutParams();
        // The empty panel is pushed down further by the collapsed navbar height, so with the 66
        // above its top margin is 66 plus that height.
        params.setMargins(leftMargin, topMargin + NavbarUtils.getCollapsedNavbarHeight(mSectionId), rightMargin, bottomMargin);
        mEmptyContainer.setLayoutParams(params);

        GBTextView title = (GBTextView) findViewById(R.id.comment_nocontent_title);
        title.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_title_textsize));
        title.setText(Languages.getNoComments());

        GBTextView message = (GBTextView) findViewById(R.id.comment_nocontent_message);
        message.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_message_textsize));
        message.setText(Languages.getFirstToComment());

        // The same translucent colour covers the whole content area, so the list and the empty
        // panel share one background.
        mContent.setBackgroundColor(bgColor);

        ImageButton newCommentButton = (ImageButton) findViewById(R.id.new_comment_button);
        ShapeDrawable newBackgroundButtonDrawable = new ShapeDrawable();
        newBackgroundButtonDrawable.setShape(new OvalShape());
        // The oval's fill colour comes from the post bar setting, which gives a round button.
        newBackgroundButtonDrawable.getPaint().setColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
        newCommentButton.setBackground(newBackgroundButtonDrawable);

        StateListDrawable newButtonDrawable = new StateListDrawable();
        // A state list with only the empty state set applies the tinted write icon to every button
        // state.
        newButtonDrawable.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.write_button)), Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId))));
        newCommentButton.setImageDrawable(newButtonDrawable);

        // Without a valid post URL the button is hidden. Its request code 0 is the only one
        // onActivityResult handles.
        if(Utils.isStringValid(postCommentUrl)) {
            newCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCommentPostActivity(postCommentUrl, itemId, itemTitle, mSectionId, 0);
                }
            });
        } else newCommentButton.setVisibility(View.GONE);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mCommentsList = (GBRecyclerView) findViewById(R.id.list);
        UiUtils.reinitRecyclerView(mCommentsList);

        // Horizontal margins go on the swipe layout and vertical margins on the list, as padding
        // instead of layout margins.
        mSwipeLayout.setPadding(leftMargin, 0, rightMargin, 0);
        mCommentsList.setPadding(0, topMargin, 0, bottomMargin);

        mCommentListClassicRecyclerAdapter = new CommentListClassicRecyclerAdapter(this, mSectionId);
        mCommentsList.setAdapter(mCommentListClassicRecyclerAdapter);

        // Ties navbar behaviour to list scrolling, with an animation threshold of zero.
        NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavBar);
        builder.setRecycler(mCommentsList);
        builder.setAnimThreshold(0);
        builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful post from request code 0 triggers a reload of the first page from
        // commentsUrl.
        if(requestCode == 0) {
            if(resultCode == RESULT_OK) {
                DataManager.instance().getComments(this, commentsUrl, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Raises the shared visible-screen counter; onStop lowers it and stops stat tracking once
        // it reaches 0.
        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        // Setting refreshing before the fetch makes itemsRetrieved clear the list instead of
        // appending, so every resume reloads from the first page.
        mSwipeLayout.setRefreshing(true);
        StatsManager.getInstance().trackPageView("ListComment");
        DataManager.instance().getComments(this, commentsUrl, false);
        // Visibility reflects the list as it stands now; on the first resume the list is empty, so
        // the empty panel shows until data arrives.
        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(!mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        FacebookManager.getInstance().activateInstallTracker(this);

        super.onResume();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {
        // Branch order matters: refreshing always replaces the list, loading-more appends, and
        // otherwise the response's isLoadMore flag decides. For example, with 20 comments shown
        // and loading-more set, a page of 10 leaves 30.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mComments.clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if(!data.isLoadMore){
            mComments.clear();
        }

        nextPage = data.nextPage;
        // Load-more stays enabled only while the server gives a next page.
        mSwipeLayout.setLoadMoreEnabled(nextPage != null);
        // The double cast through a raw Collection is unchecked, so the items are assumed to be
        // GBComment instances.
        mComments.addAll((Collection<? extends GBComment>) (Collection) data.items);

        // The full accumulated list is passed each time, not just the new page.
        mCommentListClassicRecyclerAdapter.addListData(mComments, true);

        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Exactly one of the list and the empty panel is visible after each response.
        mEmptyContainer.setVisibility(!mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure the list already shown is kept, and only the active indicator is stopped.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Fetches from the base comments URL, which gives the first page again.
        DataManager.instance().getComments(this, commentsUrl, true);
    }

    @Override
    public void onLoadMore() {
        // nextPage is used directly as the request URL, so this relies on load-more being disabled
        // when it is null.
        DataManager.instance().getComments(this, nextPage, true);
    }

    /**
     * The caller picks the request code, and results only come back to onActivityResult when it is
     * 0.
     */
    public void startCommentPostActivity(String postCommentUrl, String itemId, String itemTitle, String sectionId, int requestCode) {
        Intent commentIntent = new Intent(this, CommentPostActivity.class);
        commentIntent.putExtra("sectionId", sectionId);
        commentIntent.putExtra("postCommentUrl", postCommentUrl);
        commentIntent.putExtra("itemId", itemId);
        commentIntent.putExtra("itemTitle", itemTitle);
        startActivityForResult(commentIntent, requestCode);
        overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public boolean isNavbarCollapsed() {
        // Reports the navbar as always collapsed to the parent activity.
        return true;
    }
}
