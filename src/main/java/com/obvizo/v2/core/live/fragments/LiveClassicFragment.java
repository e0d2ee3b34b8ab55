/*
 * Base for live-radio screens that decides, once a minute while resumed, whether the live stream
 * is inside its configured schedule, and hands the answer to the subclass's manageIsLiveUI.
 * Schedule fields come from Settings keyed by mSectionId. They are read either in recoverBundle
 * for non-plugin use or in loadSettings, which also saves the two plugin flags into the arguments.
 * onResume starts a Timer task that posts the check to a Handler, and onPause cancels it and drops
 * pending posts, so checks run only between those calls. handlePlayButton toggles the shared
 * player for a given live playlist.
 */
package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LiveClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = LiveClassicFragment.class.getSimpleName();
    /**
     * When true, recoverBundle skips loading the schedule. Unless loadSettings sets it,
     * mSchedulingEnabled then stays false and checkIfLiveIsOn reports live.
     */
    protected boolean mIsFromPlugin = false;
    protected boolean mLiveOffDescriptionEnabled;

    /**
     * Dates are parsed as yyyy-MM-dd and times as HH:mm split on the colon, all in
     * mSchedulingTimezone.
     */
    private String mStartDate, mStartTime, mEndDate, mEndTime;
    private String mSchedulingTimezone;
    private int mSchedulingDaymonth;
    /**
     * Compared against Calendar.DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7.
     */
    private Integer[] mSchedulingDayweek;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    protected boolean mSchedulingEnabled;

    /**
     * The Timer runs tasks on its own background thread. The Handler is bound to the looper of the
     * thread that constructs the fragment, and it brings each check back onto that thread.
     */
    private final Timer updateLiveTimer = new Timer();
    private final Handler updateLiveHandler = new Handler();
    private TimerTask mUpdateLiveTask;
    protected static int FADE_IN_TIME = 100;

    public LiveClassicFragment() {
        super();
        // recoverBundle skips its own fields when the bundle is null.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            mIsFromPlugin = bundle.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionHtmlEnabled", false);
            if(!mIsFromPlugin){
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
                mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
            }
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Stores only the two flags; schedule values are reread from Settings by section id rather
     * than carried in the arguments.
     */
    protected void saveBundle() {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("isFromPlugin", mIsFromPlugin);
        bundle.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(bundle);
    }

    public void loadSettings() {
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(mSectionId);
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
        mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
        // Saving here keeps the refreshed live-off flag in the arguments for a later
        // recoverBundle.
        saveBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // mShowBackButton comes from the superclass; opening from a plugin forces the back button
        // on.
        showBackButton(mIsFromPlugin || mShowBackButton);

        return v;
    }

    /**
     * Compares only times of day on the same date as now, with seconds zeroed. When start is later
     * than end, for example 22:00 to 02:00, the window spans midnight: before the end time start
     * moves to the previous day, otherwise end moves to the next day. Both bounds are exclusive.
     */
    private boolean isDateBetween(Calendar calendarNow, int startHour, int startMinute, int endHour, int endMinute){
        Calendar calendarStart = (Calendar)calendarNow.clone();
        Calendar calendarEnd = (Calendar)calendarNow.clone();

        calendarStart.set(Calendar.HOUR_OF_DAY, startHour);
        calendarStart.set(Calendar.MINUTE, startMinute);
        calendarStart.set(Calendar.SECOND, 0);

        calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
        calendarEnd.set(Calendar.MINUTE, endMinute);
        calendarEnd.set(Calendar.SECOND, 0);

        GBLog.d(TAG, String.format("Now %s Start %s End %s", calendarNow, calendarStart, calendarEnd));
        // Trace with start 22:00 and end 02:00: at 23:30 now is not before today's 02:00, so the
        // end moves to 02:00 tomorrow and 23:30 lies inside. At 01:00 now is before 02:00, so the
        // start moves to 22:00 yesterday and the result is also true.
        if(calendarStart.after(calendarEnd)){
            if(calendarNow.before(calendarEnd)){
                calendarStart.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                calendarEnd.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        return calendarNow.after(calendarStart) && calendarNow.before(calendarEnd);
    }

    /**
     * Returns true when scheduling is disabled or the frequency is not one of the four handled
     * cases. Start and end times must contain a colon with numeric parts, or the split and parse
     * throw.
     */
    private boolean checkIfLiveIsOn(){
        if(mSchedulingEnabled){
            int startHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startMinute = Integer.valueOf(mStartTime.split(":")[1]);
            int endHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endMinute = Integer.valueOf(mEndTime.split(":")[1]);
            // Now is taken in the schedule's time zone, so day-of-month, weekday and hour
            // comparisons all use that zone.
            Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone(mSchedulingTimezone));

            switch (mSchedulingFrequency){
                case DAILY:
                    //It's a daily check
                    return isDateBetween(calendarNow, startHour, startMinute, endHour, endMinute);

                case MONTHLY:
                    int currentDayMonth = calendarNow.get(Calendar.DAY_OF_MONTH);
                    GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + currentDayMonth );

                    // Example: a day-month of 15 matches only on the 15th; a month without that
                    // day never matches.
                    if(currentDayMonth == mSchedulingDaymonth &&  isDateBetween(calendarNow, startHour, startMinute, endHour, endMinute))
                        return true;

                    break;
                case WEEKLY:
                    int currentDay = calendarNow.get(Calendar.DAY_OF_WEEK);
                    // Returns the time-window result for the first matching weekday; if none
                    // matches, the switch breaks and false is returned.
                    for(Integer dayWeek : mSchedulingDayweek){
                        GBLog.d(TAG, dayWeek + " " + currentDay);
                        if(dayWeek == currentDay)
                            return isDateBetween(calendarNow, startHour, startMinute, endHour, endMinute);
                    }
                    break;
                case SINGLE:
                    // Parses full date and time in the schedule zone, unlike the other cases,
                    // which compare times of day only.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                    sdf.setTimeZone(TimeZone.getTimeZone(mSchedulingTimezone));
                    Calendar calendarSingleStart = Calendar.getInstance();
                    Calendar calendarSingleEnd = Calendar.getInstance();
                    // If parsing throws, the error is logged and the affected calendar keeps the
                    // time it was created with.
                    try {
                        calendarSingleStart.setTime(sdf.parse(String.format("%s %s", mStartDate, mStartTime)));
                        calendarSingleEnd.setTime(sdf.parse(String.format("%s %s", mEndDate, mEndTime)));
                    } catch (ParseException e) {
                        GBLog.e(TAG, "problem parsing date", e);
                    }
                    // An end earlier than the start is pushed one day later, so a 01:00 end after
                    // a 23:00 start closes on the following day.
                    if(calendarSingleStart.after(calendarSingleEnd)){
                        calendarSingleEnd.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    if(calendarNow.after(calendarSingleStart) && calendarNow.before(calendarSingleEnd)){
                        return true;
                    }
                    break;
                // Unrecognised frequencies count as live.
                default:
                    return true;
            }
            return false;
        }
        return true;
    }

    protected abstract void manageIsLiveUI(boolean isLive);

    protected void handlePlayButton(String playlistId) {
        GBSoundPlayerManager manager = GBSoundPlayerManager.INSTANCE;
        PlayerState state = manager.getPlayerStateLiveData().getValue();
        // State is acted on only when the player's current playlist belongs to this section;
        // otherwise playback is stopped and restarted on the given playlist.
        boolean stateIsUsable = state != null && manager.isSectionCurrentPlaylist(playlistId);

        if (stateIsUsable) {
            // Statuses other than these three leave the player unchanged.
            switch (state.getStatus()) {
                case PLAYING:
                    manager.stop();
                    break;
                case PAUSED:
                case STOPPED:
                    // An empty queue has nothing to resume, so the live playlist is loaded again.
                    if (manager.getPlaylistSoundIds().isEmpty()) {
                        manager.playLivePlaylist(playlistId, playlistId);
                    } else {
                        manager.resume();
                    }
                    break;
            }
        } else {
            manager.stop();
            manager.playLivePlaylist(playlistId, playlistId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
        }
        // Cancelling the earlier task first stops repeated resumes from leaving several periodic
        // checks on the same timer.
        mUpdateLiveTask = new TimerTask() {
            @Override
            public void run() {
                updateLiveHandler.post(new Runnable() {
                    public void run() {
                        manageIsLiveUI(checkIfLiveIsOn());
                    }
                });
            }
        };
        // The first check runs at once, then every 60000 ms, which is one minute.
        updateLiveTimer.schedule(mUpdateLiveTask, 0, 60000);
    }

    @Override
    public void onPause() {
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
            mUpdateLiveTask = null;
        }
        // Removes checks already posted but not yet run, so that none reach manageIsLiveUI after
        // the pause.
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A cancelled Timer cannot schedule again, so a later onResume on this instance would
        // throw IllegalStateException.
        updateLiveTimer.cancel();
        super.onDestroy();
    }
}
