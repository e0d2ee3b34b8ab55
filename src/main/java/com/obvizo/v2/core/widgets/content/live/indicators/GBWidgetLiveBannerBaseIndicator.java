/*
 * Decides, for live banner widgets, whether the live of the item's parent section is running now.
 * checkIfLiveIsOn reads the section's scheduling settings and takes the current time in the
 * schedule's timezone. Depending on the frequency, it either compares times of day through
 * isNowBetween or, for a single slot, compares full dates. With no scheduling, or with an
 * unhandled frequency, the live counts as on.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.data.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base of the live banner indicators: tells whether the live of the widget's section is on, from
 * the section's scheduling settings (the same rules as the live screen).
 */
public abstract class GBWidgetLiveBannerBaseIndicator extends WidgetBaseIndicator {

    private static final String TAG = GBWidgetLiveBannerBaseIndicator.class.getSimpleName();

    public GBWidgetLiveBannerBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * @return true when the section has no scheduling or "now" is in its schedule; times are
     * "HH:mm", dates "yyyy-MM-dd", in the schedule's timezone
     */
    protected boolean checkIfLiveIsOn() {
        // The parent section's scheduling applies, not any setting of the widget itself.
        String sectionId = widgetItem.getParentWidgetSectionId();
        if (!Settings.getGbsettingsSectionsSchedulingEnabled(sectionId)) {
            return true;
        }
        String startTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(sectionId);
        String endTime = Settings.getGbsettingsSectionsSchedulingEndHour(sectionId);
        // TimeZone.getTimeZone gives GMT for an id it does not recognise.
        TimeZone timeZone = TimeZone.getTimeZone(Settings.getGbsettingsSectionsSchedulingTimezone(sectionId));
        Calendar now = Calendar.getInstance(timeZone);
        // All the recurring cases share one time-of-day check and differ only in the day test
        // before it.
        switch (Settings.getGbsettingsSectionsSchedulingFrequency(sectionId)) {
            case DAILY:
                return isNowBetween(now, startTime, endTime);
            case WEEKLY:
                // Calendar numbers the days of the week from Sunday as 1 to Saturday as 7.
                return Arrays.asList(Settings.getGbsettingsSectionsSchedulingDayweek(sectionId)).contains(now.get(Calendar.DAY_OF_WEEK))
                        && isNowBetween(now, startTime, endTime);
            case MONTHLY:
                // DAY_OF_MONTH starts at 1, so a setting of 31 never matches in shorter months.
                return now.get(Calendar.DAY_OF_MONTH) == Settings.getGbsettingsSectionsSchedulingDaymonth(sectionId)
                        && isNowBetween(now, startTime, endTime);
            case SINGLE:
                // Expects a date and a time joined by one space, parsed in the schedule's
                // timezone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                format.setTimeZone(timeZone);
                // Both start at the current moment and keep it if parsing fails; the log line is
                // then the only trace.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                try {
                    start.setTime(format.parse(Settings.getGbsettingsSectionsSchedulingBeginningDate(sectionId) + " " + startTime));
                    end.setTime(format.parse(Settings.getGbsettingsSectionsSchedulingEndDate(sectionId) + " " + endTime));
                } catch (ParseException e) {
                    GBLog.e(TAG, "problem parsing date", e);
                }
                // An end before the start is moved one day later, as for an overnight slot.
                if (start.after(end)) {
                    end.add(Calendar.DAY_OF_MONTH, 1);
                }
                // Both bounds are exclusive, so at the exact start or end moment the live counts
                // as off.
                return now.after(start) && now.before(end);
            default:
                return true;
        }
    }

    /**
     * Compares times of day on today's date; an end before the start is on the next day.
     */
    private static boolean isNowBetween(Calendar now, String startTime, String endTime) {
        // The clones keep now's date and timezone, so only the hour, minute and second change.
        Calendar start = (Calendar) now.clone();
        Calendar end = (Calendar) now.clone();
        // Times must be in the "HH:mm" form; any other form makes the split index or parseInt
        // throw.
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime.split(":")[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(startTime.split(":")[1]));
        start.set(Calendar.SECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime.split(":")[0]));
        end.set(Calendar.MINUTE, Integer.parseInt(endTime.split(":")[1]));
        end.set(Calendar.SECOND, 0);
        // Overnight slot, e.g. 22:00 to 02:00: at 01:00 now is before end, so start moves to
        // yesterday at 22:00 and 01:00 falls inside. At 23:00, end moves to tomorrow at 02:00
        // instead.
        if (start.after(end)) {
            if (now.before(end)) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Equal start and end times give an empty window, so a slot from 10:00 to 10:00 is never
        // on.
        return now.after(start) && now.before(end);
    }
}
