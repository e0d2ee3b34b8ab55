/*
 * Binds one event to a card-style list row. The recycler framework asks getViewCell for a fresh
 * EventListCardCell, initCell applies the section's styling once, and refreshCell fills that cell
 * from the held event on each bind. The event, its group position and the bullet-animation flag
 * are fixed at construction, so one indicator stands for one row. refreshCell relies on initCell
 * having run first, because the cell only looks up its child views in initUI. Both bind methods
 * cast the parameters to EventsListCellUIParameters, the type getUIParameters builds for a
 * section.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.core.events.list.views.EventListCardCell.EventsListCellUIParameters;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class EventListCardIndicator extends  GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters>
{
    private GBEvent gbEvent;
    /**
     * May be null, in which case refreshCell treats the row as not first in its group and hides
     * the date token.
     */
    private GroupInfo groupInfo; // Object passed only to pass group info
    /**
     * When true, the row at data position 0 has its date token hidden at bind time, even if it
     * starts a group.
     */
    private boolean enableBulletAnimation = false;

    public EventListCardIndicator(GBEvent eventData, GroupInfo groupInfo, boolean enableBullet)
    {
        super();
        gbEvent = eventData;
        this.groupInfo = groupInfo;
        enableBulletAnimation = enableBullet;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent)
    {
        return new EventListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams)
    {
        // The instanceof test also rejects a null itemView, so a cell of another type is left
        // unstyled; the cast of uiParams assumes the adapter passes parameters built by
        // getUIParameters.
        if (viewHolder != null && viewHolder.itemView instanceof EventListCardCell)
        {
            ((EventListCardCell) viewHolder.itemView).initUI((EventsListCellUIParameters) uiParams);
        }
    }

    /**
     * Left and right borders show whenever their margin is positive, the top border only at data
     * position 0 and the bottom border only at the last position; e.g. with 4 items and all
     * margins 8, row 0 gets the top border, row 3 gets the bottom border and no divider, and rows
     * 1 and 2 get neither.
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters uiParams, int dataPosition, int viewPosition)
    {
        if (viewHolder != null && viewHolder.itemView instanceof EventListCardCell)
        {
            final EventListCardCell cell = (EventListCardCell) viewHolder.itemView;
            final EventsListCellUIParameters eventCardUiParameters = (EventsListCellUIParameters) uiParams;

            // Set dates if it's the first item in a group
            if(groupInfo != null && groupInfo.isFirstInTheGroup)
            {
                // Later rows of a group use INVISIBLE rather than GONE, so the token's space is
                // kept and the titles of one group line up.
                cell.toggleDateContainer(true);

                // Updates date indicators
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), eventCardUiParameters.mBulletDisplay), cell.getDateContainer(), eventCardUiParameters.mDateColor);
            }
            else {
                cell.toggleDateContainer(false);
            }

            // Display or hide the all day icon
            if(getObjectData().isAllDay() && (eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR))
            {
                // Only in HOUR bullet mode does an all-day event swap its date text for the icon;
                // MULTIPLY tints the icon with the date color.
                cell.getAllDayIcon().setColorFilter(eventCardUiParameters.mDateColor, PorterDuff.Mode.MULTIPLY);
                cell.showAllDayIcon();
            }
            else
                cell.hideAllDayIcon();

            // Load image
            if (eventCardUiParameters.mShowThumb)
            {
                // Visibility is set in both branches on every bind, so the result doesn't depend
                // on what the recycled cell showed for its previous event.
                DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), cell.getImageV(), eventCardUiParameters.mDefaultBitmap, false, true, false);
                cell.getImageV().setVisibility(View.VISIBLE);
            }
            else {
                cell.getImageV().setVisibility(View.GONE);
            }

            // Set title
            if(getObjectData().isAvailableForSubscription())
                cell.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
            else
                cell.getItemTitleView().configureItem(getObjectData().getTitle());

            // Applied on every bind, after the title text has been configured.
            cell.getTitleV().setIncludeFontPadding(false);

            // Set subtitle
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(getObjectData().getAddress()))
            {
                // The subtitle shows the event address and needs both the infos setting and a
                // valid address; otherwise the whole container, location icon included, is hidden.
                cell.getSubtitleV().setText(getObjectData().getAddress());
                cell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            }
            else
                cell.getSubtitleContainerV().setVisibility(View.GONE);

            // Set event infos
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay)))
            {
                // The formatted hour is computed twice, once for the test and once for display,
                // with the same bullet display type both times.
                cell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay));
                cell.getInfosV().setVisibility(View.VISIBLE);
            }
            else
            {
                cell.getInfosV().setVisibility(View.GONE);
            }

            // Set buy button
            if(Utils.isStringValid(getObjectData().getShopUrl())) {
                // The buy button only appears when the event has a valid shop URL, and its label
                // comes from the current language.
                cell.getBuyButton().setText(Languages.getBuyTicket());
                cell.getBuyButton().setVisibility(View.VISIBLE);
            }
            else
                cell.getBuyButton().setVisibility(View.GONE);

            // Margins
            cell.showBorders(eventCardUiParameters.mMarginLeft > 0,dataPosition == 0 && eventCardUiParameters.mMarginTop > 0, eventCardUiParameters.mMarginRight > 0, dataPosition == gbAdapter.getGBItemsCount() - 1 && eventCardUiParameters.mMarginBottom > 0);

            // Divider
            cell.showDivider(dataPosition == gbAdapter.getGBItemsCount() - 1 ? false : true);

            // Start animation
            if(dataPosition == 0 && enableBulletAnimation)
                cell.toggleDateContainer(false); //Hide the date bullet, it's going to be animated


            // The listener is attached only when the cell's context is an Activity, since the link
            // manager takes one. The shop URL is read from the held event at click time, and each
            // bind replaces the previous listener.
            if(cell.getContext() instanceof Activity) {
                cell.setOnActionButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GBLinksManager.instance().goToCustomOrExternalWeb((Activity) cell.getContext(), getObjectData().getShopUrl(), eventCardUiParameters.mSectionId);
                    }
                });
            }

            // Center or top align date token
            if(eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR
                    && (eventCardUiParameters.mDateBackgroundColor == 0 || eventCardUiParameters.mDateBackgroundColor == eventCardUiParameters.mCellBackgroundColor)) {
                // In HOUR mode with no distinct oval (date background 0 or equal to the cell
                // background), the token is pinned to the top and its top padding removed; the
                // cast assumes the date container is a LinearLayout.
                LinearLayout dateContainer = (LinearLayout) cell.getDateContainer();
                dateContainer.setVerticalGravity(Gravity.TOP);
                dateContainer.setPadding(dateContainer.getPaddingLeft(), 0, dateContainer.getPaddingRight(), dateContainer.getPaddingBottom());

                if(!getObjectData().isAllDay()) {
                    // For timed events the hour bullet text is pinned to the top as well; all-day
                    // events skip this because showAllDayIcon has already hidden that text.
                    GBTextView bulletText = (GBTextView) cell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    bulletText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    bulletText.setIncludeFontPadding(false);
                }
            }
        }
    }

    @Override
    public EventsListCellUIParameters getUIParameters(String sectionId)
    {
        // A new parameter object is built and filled from the section's settings on every call.
        EventsListCellUIParameters params = new EventsListCellUIParameters();
        params.generateParameters(sectionId);
        return params;
    }

    @Override
    public GBEvent getObjectData()
    {
        return gbEvent;
    }

    public GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    /**
     * Immutable pair of a group index and a first-in-group flag; refreshCell reads only the flag.
     */
    public static class GroupInfo
    {
        private boolean isFirstInTheGroup;
        private int groupIndex;

        public GroupInfo(int groupIndex, boolean isFirstInTheGroup)
        {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }

        public int getGroupIndex()
        {
            return groupIndex;
        }

        public boolean isFirstInTheGroup()
        {
            return isFirstInTheGroup;
        }
    }
}
