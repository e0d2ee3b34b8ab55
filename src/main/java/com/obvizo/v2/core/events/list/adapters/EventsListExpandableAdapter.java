/*
 * Feeds an expandable list of events grouped under date headers, styled entirely by one section's
 * settings. The constructor reads every style value once and keeps the event list.
 * refreshDateGroups must then run, and run again after that list changes, to rebuild two parallel
 * lists: the event groups and their header dates, where group i is shown under date i.
 * getGroupView draws a header cell from the date list and getChildView draws an event cell from
 * the group list, and both pass the stored style fields to new cells. With repetition on,
 * multi-day events are copied into following days, including filler groups holding only those
 * events.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	 
	/* SETTINGS */
	// section
	private boolean mShowInfos;

	private boolean mShowSummary;
	private boolean mShowThumb;

	// Style des éléments
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;

	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;

	private int mTimelineBackgroundSelectedColor;
	private Typeface mTimelineTypeface;
	private int mTimelineColor;
	private int mTimelineSelectedColor;
	private Typeface mTimelineInfosTypeface;
	private int mTimelineInfosColor;
	private int mTimelineInfosSelectedColor;
	
	/**
	 * Set only in getChildView when a new cell is built, from whether a non-zero border color is
	 * configured. getGroupView reads the same flag.
	 */
	private boolean showBorder;
	
	private boolean mIsRtl=false;

	/**
	 * Held by reference, and read only inside refreshDateGroups.
	 */
	private List<GBEvent> mEventsList;
	/**
	 * Parallel to mGroupDates: every group added here gets a date added there, so both lists keep
	 * the same size.
	 */
	private List<List<GBEvent>> mGroupLists;
	private List<String> mGroupDates;
	
	private boolean mRepeatEvents = false;
	
	// constructor
	// ------------
	
	public EventsListExpandableAdapter(Context context, String sectionUid,
			List<GBEvent> eventsList) {
		mGroupLists = new ArrayList<List<GBEvent>>();
		mGroupDates = new ArrayList<String>();
		
		mContext = context;

		// Récupérer les infos dans settings
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionUid);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionUid);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionUid);

		// styles
		mTitleTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsTitlefontUrl(sectionUid));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionUid);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionUid);
		mSubtitleTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsSubtitlefontUrl(sectionUid));
		mSubtitleSize = Settings
				.getGbsettingsSectionsSubtitlefontSize(sectionUid);
		mSubtitleColor = Settings
				.getGbsettingsSectionsSubtitlefontColor(sectionUid);
		mCellBackgroundColor = Settings
				.getGbsettingsSectionsListbackgroundcolor(sectionUid);
		float opacity = Settings
				.getGbsettingsSectionsListbackgroundopacity(sectionUid);
		// The list opacity is applied to the cell background and, below, to the selected timeline
		// background as well.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor,
				opacity);

		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionUid);
		mThumbPosition = Settings
				.getGbsettingsSectionsThumbposition(sectionUid);

		final String defaultImgUrl = Settings
				.getGbsettingsSectionsDefaultthumbImageUrl(sectionUid);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(defaultImgUrl);

		mCesureOffset = Settings
				.getGbsettingsSectionsCesuresummary(sectionUid);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionUid);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionUid);
		mDividerColor = Settings
				.getGbsettingsSectionsSeparatorcolor(sectionUid);
		mTimelineBackgroundSelectedColor = Settings
				.getGbsettingsSectionsCellselectedcolor(sectionUid);
		mTimelineBackgroundSelectedColor = UiUtils.addOpacity(
				mTimelineBackgroundSelectedColor, opacity);
		mTimelineTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsTimelinefontFonturl(sectionUid));
		mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(sectionUid);
		mTimelineInfosSelectedColor = Settings
				.getGbsettingsSectionsInfostimelineoncolor(sectionUid);
		mTimelineInfosColor = Settings
				.getGbsettingsSectionsInfostimelinefontColor(sectionUid);
		mTimelineInfosTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsInfostimelinefontUrl(sectionUid));
		mTimelineSelectedColor = Settings
				.getGbsettingsSectionsTimelineoncolor(sectionUid);
		
		mRepeatEvents = Settings.getGbsettingsSectionsRepeatevents(sectionUid);
		
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionUid);

		// events now
		mEventsList = eventsList;
	}

	
	// data init
	// ----------
	public void refreshDateGroups() {
		// Clearing first lets repeated calls rebuild from scratch. With no events, the adapter
		// ends with zero groups.
		mGroupLists.clear();
		mGroupDates.clear();
		if (mEventsList.size() == 0) {
			return;
		}

		Date today = new Date();
		List<GBEvent> tempEventList = new ArrayList<GBEvent>();
		List<GBEvent> last_events_time = new ArrayList<GBEvent>();
		
		for (GBEvent event : mEventsList) {
			
			if(tempEventList.isEmpty()){
				// The list is empty so we can simply add the events
				tempEventList.add(event);
			} else {
				
				// The list is not empty so we have first to see if the event day is the same as the last event day present in the list
				GBEvent lastEventInList = tempEventList.get(tempEventList.size()-1);
				
				GBEvent event_cur = event;
				GBEvent event_last = lastEventInList;
				
				Date date_cur = event_cur.getDateObject(event_cur.getSortDate());
				
				
				boolean goToNewDay = false;
				
				// Despite its name, goToNewDay true keeps the event in the current block. Any
				// event dated before now or today joins it, as does one whose when-string matches
				// the last event's, ignoring case. Only a later event with a different when-string
				// closes the block.
				if((date_cur.before(today) || DateUtils.isToday(date_cur.getTime())) || lastEventInList.getWhenString().equalsIgnoreCase(event_cur.getWhenString())){
					goToNewDay = true;
				}
				
				if(goToNewDay){
					tempEventList.add(event);
				} else {

					if(mRepeatEvents){
						// We have to repeat the multiday events from the previous day
						if(!last_events_time.isEmpty()){
							// Multi-day events carried from the previous day go at the front of
							// the block before it is copied into the groups.
							tempEventList.addAll(0, last_events_time);
						}

						// Create a new block
						mGroupLists.add(new ArrayList<GBEvent>(tempEventList));
						
						String currentBlockTime = event_last.getGroupDate();
						mGroupDates.add(currentBlockTime);
						// If this same day we can repeat some events
						Date lastDate = event.getDateObject(mGroupDates.get(mGroupDates.size()-1));

						// Check if we have have events to repeat by the next day
						// If so we can generate empty blocks
						last_events_time = getEventsToRepeat(tempEventList,lastDate);

						// Create a new block !
						tempEventList.clear();
						
						// We are adding one day to the day found
						lastDate.setTime(lastDate.getTime()+ 1000 * 60 * 60 * 24);

						Date startEventDate = event.getDateObject(event.getSortDate());

						// Example: block day D holds a timed event E ending on D+2, and the next
						// event starts on D+3. E is carried and lastDate is D+1; the days differ,
						// so a filler group [E] is added for D+1. lastDate becomes D+2, and E,
						// ending that same day, is no longer carried, which ends the loop. The
						// loop also stops once lastDate reaches the next event's day, leaving
						// carried events to be prepended to its block.
						while(!last_events_time.isEmpty() && !org.apache.commons.lang3.time.DateUtils.isSameDay(startEventDate,lastDate)){
							// The carried list itself is added, not a copy. It is not changed
							// afterwards, because last_events_time is reassigned to a new list
							// below.
							mGroupLists.add(last_events_time);
							String date_string = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(lastDate);
							mGroupDates.add(date_string);

							lastDate.setTime(lastDate.getTime()+ 1000 * 60 * 60 * 24);
							// Check if we have more to add
							last_events_time = getEventsToRepeat(last_events_time,lastDate);
						}
					} else {
						//create a new repetition block
						//add it to the list
						mGroupLists.add(new ArrayList<GBEvent>(tempEventList));
						
						//put the date of the last event of the list as a comparison
						mGroupDates.add(lastEventInList.getGroupDate());
						
						// clear the list
						tempEventList.clear();
					}

					// add the first event of the next day as last in list
					// can add last_events_time too by putting a position
					tempEventList.add(event);
				}
			}
		}
		
		// The last block is flushed here because the loop only closes a block when a later event
		// arrives. Its header uses the last event's sort date rather than its group date.
		if(!tempEventList.isEmpty()){
			if(mRepeatEvents && !last_events_time.isEmpty()){
				tempEventList.addAll(0, last_events_time);
			}
			
			// Create a new block
			mGroupLists.add(tempEventList);
			
			String currentBlockTime = tempEventList.get(tempEventList.size()-1).getSortDate();
			mGroupDates.add(currentBlockTime);
		
		}
		
	}
	
	/**
	 * Builds a new list of the events from currentList that weHaveToRepeatThisEvent carries past
	 * currentDate, keeping their order.
	 */
	private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> currentList, Date currentDate) {
		ArrayList<GBEvent> eventsToReturn = new ArrayList<GBEvent>();
		for (GBEvent event : currentList) {
			if(weHaveToRepeatThisEvent(event,currentDate)){
				eventsToReturn.add(event);
			}	
		}
		return eventsToReturn;
	}

	/**
	 * An event is carried only if it is not all-day and ends after currentDate on a later calendar
	 * day. One ending later on the same day is not carried.
	 */
	private boolean weHaveToRepeatThisEvent(GBEvent event, Date currentDate) {

		if(event.isAllDay()){
			// We don't repeat all day events
			return false;
		}

		Date endDate = event.getDateObject(event.getEndDate());
		if(endDate.after(currentDate) && !org.apache.commons.lang3.time.DateUtils.isSameDay(endDate,currentDate)){
			return true;
		}
		return false;
	}
	
	// childs
	// -------
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View returnedView = null;
		if (convertView == null) {
			EventListClassicCell cell = new EventListClassicCell(mContext);
			cell.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface,
					mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
					mSubtitleColor, mCellBackgroundColor, mThumbFormat,
					mThumbPosition, mCesureOffset, mBorderColor, mDividerType,
					mDividerColor, 0, null, mTimelineColor, 0,
					mTimelineTypeface, mIsRtl);

			showBorder = mBorderColor != 0;
			returnedView = cell;
		} else {
			returnedView = convertView;
		}

		EventListClassicCell cell = (EventListClassicCell) returnedView;
		// Positions index straight into mGroupLists, so refreshDateGroups must have run.
		cell.refresh(mGroupLists.get(groupPosition).get(childPosition), mDefaultIcon, false);
		
		if (showBorder) {
			// The bottom border is drawn only for the last child of the last group, closing the
			// frame of the whole list.
			cell.showBorders(true, false, true,
					isLastChild && groupPosition == mGroupLists.size() - 1);
		}
		cell.showDivider(true);
		return returnedView;
	}

	public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition){
		return mGroupLists.get(groupPosition).get(childPosition);
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupLists.get(groupPosition).size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// Groups
	// -------
	@Override
	public int getGroupCount() {
		return mGroupLists.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GBLog.d("EXPANDABLE_ADAPTER", "gettingGROUPE VIEW " + groupPosition);
		View returnedView = null;
		if (convertView == null) {
			EventListExpandableDateCell cell = new EventListExpandableDateCell(
					mContext);
			returnedView = cell;

			cell.initUI(mTimelineTypeface, mTimelineColor,
					mTimelineSelectedColor, mTimelineInfosTypeface,
					mTimelineInfosColor, mTimelineInfosSelectedColor,
					mCellBackgroundColor, mCellBackgroundColor, mBorderColor,
					mDividerType, mDividerColor);
		} else {
			returnedView = convertView;
		}

		EventListExpandableDateCell cell = (EventListExpandableDateCell) returnedView;
		// The header shows the stored date string for this group along with its expansion state.
		cell.refresh(mGroupDates.get(groupPosition), isExpanded);

		if (showBorder) {
			// The top border is drawn only on the first group. The bottom border is drawn on the
			// last group only while it is collapsed, because otherwise its last child draws it.
			cell.showBorders(true, groupPosition == 0, true,
					!isExpanded && groupPosition == mGroupLists.size() - 1);
		}
		// Divider shown only when collapsed, since the expanded group's children follow directly.
		cell.showDivider(!isExpanded);
		return returnedView;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// The first group is reported as its own view type, so header views are recycled only
		// among groups of the same type.
		return groupPosition == 0 ? 0 : 1;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}
		
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: group 2, child 7 gives 207. Ids stay distinct only while every group has fewer
		// than 100 children.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

}
