/*
 * Turns a restaurant schedule into display text and timing answers: weekly hours grouped into runs
 * of days that share identical periods, today's hours, whether it is open now, minutes until the
 * next opening, and half-hour booking slots. getHoursList is the core: it pairs the schedule's
 * times into open/close periods per day, merges neighbouring days with equal periods, orders the
 * groups and renders each as a DailyHoursHolder. populateHoursView, populateTodaysHours and
 * isScheduleAvailable build on that list. The concierge and open/close date methods reparse the
 * today string that populateTodaysHours produces from it. getOpenNow and getMinutesUntilOpen
 * instead read the raw Time entries directly.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.models.Time;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.models.schedule;
import com.lanridex.consumer.views.RobotoTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestaurantHoursHelper {

	/**
	 * Every string below is read from this context during class initialization, so the application
	 * context must already exist the first time this class is touched.
	 */
	private static final Context context = NWApplication.getAppContext();

	private static final String MONDAY = context.getString(R.string.restaurant_hours_mon);
	private static final String TUESDAY = context.getString(R.string.restaurant_hours_tue);
	private static final String WEDNESAY = context.getString(R.string.restaurant_hours_wed);
	private static final String THURSDAY = context.getString(R.string.restaurant_hours_thurs);
	private static final String FRIDAY = context.getString(R.string.restaurant_hours_fri);
	private static final String SATURDAY = context.getString(R.string.restaurant_hours_sat);
	private static final String SUNDAY = context.getString(R.string.restaurant_hours_sun);

	private static final String AM = context.getString(R.string.restaurant_hours_am);
	private static final String PM = context.getString(R.string.restaurant_hours_pm);
	private static final String EVERY_DAY = context.getString(R.string.restaurant_hours_every_day);
	private static final String INVALID = context.getString(R.string.restaurant_hours_invalid);

    private static final String TAG =  RestaurantHoursHelper.class.getSimpleName();

	/**
	 * Indexed by the 0 = Sunday to 6 = Saturday numbering that calendarDayToInt produces and that
	 * Time.getDay is compared against.
	 */
	private static final String[] days = new String[] { SUNDAY, MONDAY, TUESDAY, WEDNESAY, THURSDAY, FRIDAY, SATURDAY };

	public static void populateHoursView(Context context, TextView todaysHours, LinearLayout allHoursContainer, restaurant restaurant) {

		// A non-empty container means rows were added by an earlier call, so calling again neither
		// duplicates rows nor rewrites todaysHours.
		if (allHoursContainer.getChildCount() == 0) {

			// only add the following views if hours have not already been added to the layout.
			List<DailyHoursHolder> hoursList = getHoursList(restaurant.schedule);
			for (DailyHoursHolder holder : hoursList) {
				String hours = holder.hoursString;

				if (holder.containsToday) { // populate today's hours in text_view
                    // if it contains a comma, it means there are two separate time periods for that day; show them on two lines.
                    if (hours.contains(",")) {
                        // Only the first two comma pieces are shown, and the second keeps the
                        // space that followed the comma.
                        String[] timeString = hours.split(",");
                        timeString[0] = timeString[0] + "\n";
                        todaysHours.setText(timeString[0] + timeString[1]);
                    } else {
                        todaysHours.setText(holder.hoursString);
                    }
				}

				// inflate layout to add views
				LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// One inflated row per group, appended in the sorted order that getHoursList
				// returns.
				LinearLayout hoursContainer = (LinearLayout) inflator.inflate(R.layout.all_hours, null, false);

				// populate days of week in days_container
				RobotoTextView daysEntryTv = (RobotoTextView) hoursContainer.findViewById(R.id.days_entry_tv);
				daysEntryTv.setText(holder.daysString);

				// populate readable time in hours_container
				RobotoTextView hourEntryTv = (RobotoTextView) hoursContainer.findViewById(R.id.hour_entry_tv);
				// if it contains a comma, it means there are two separate time periods for that day. The two lines below create two lines of
				// time text to display hours more succinctly.
				if (hours.contains(",")) {
					String[] timeString = hours.split(",");
					timeString[0] = timeString[0] + "\n";
					hourEntryTv.setText(timeString[0] + timeString[1]);
				} else {
					hourEntryTv.setText(hours);
				}

				// add inflated hours text view to linear layout
				allHoursContainer.addView(hoursContainer);
			}

			// Styling is applied only on the first fill, inside the empty-container branch.
			todaysHours.setTypeface(null, Typeface.BOLD);
			todaysHours.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // No group covered today, so nothing set the text and the day is shown as closed.
            if(todaysHours.getText().length() == 0)
                todaysHours.setText("Closed");
		}
	}

	public static String populateTodaysHours(restaurant restaurant){

        String todaysHoursString = "";

        List<DailyHoursHolder> hoursList = getHoursList(restaurant.schedule);
        for (DailyHoursHolder holder : hoursList) {
            if (holder.containsToday) { // populate today's hours in text_view
                // If more than one holder were flagged for today, the last in sorted order would
                // win.
                todaysHoursString = holder.hoursString;
            }
        }

        // The literal "Closed" is what getConciergeTimeList, getOpenNowDate and getClosedNowDate
        // test for, ignoring case.
        if(todaysHoursString.length() == 0)
            todaysHoursString = "Closed";

        return todaysHoursString;
    }

	public static boolean isScheduleAvailable(restaurant restaurant) {
		// An empty schedule yields an empty list, and logs an error, which reads as no schedule.
		List<DailyHoursHolder> hoursList = getHoursList(restaurant.schedule);
		if (hoursList == null || hoursList.size() <= 0) {
			return false;
		} else
			return true;
	}

	/**
	 * One open/close pair, kept as the readable strings from Time; equality and hash use both
	 * strings, so lists of periods compare by value.
	 */
	private static class TimePeriod implements Comparable<TimePeriod> {

		final String open, close;

		public TimePeriod(Time open, Time close) {
			this.open = open.getReadableTime();
			this.close = close.getReadableTime();
		}

		@Override
		public int compareTo(TimePeriod another) {
			// Orders by the first two characters read as the opening hour, so periods are sorted
			// by start hour only, and two periods starting in the same hour compare equal.
			Integer leftStartTime = Integer.valueOf(open.substring(0, 2));
			Integer rightStartTime = Integer.valueOf(another.open.substring(0, 2));
			return leftStartTime.compareTo(rightStartTime);
		}

		@Override
		public String toString() {
			return getDisplayTime();
		}

		/**
		 * Converts 24-hour readable strings to 12-hour text by taking the first two characters as
		 * the hour and dropping the last three. For example, "13:30:00" gives hour 13, then 13 %
		 * 12 = 1 and PM, so "1:30 PM". "00:15:00" gives hour 0 with AM, rewritten to 12, so "12:15
		 * AM". "12:00:00" becomes 0 after the modulo, then 12 PM.
		 */
		private String getDisplayTime() {
			String openTimestring = open.substring(0, 2);
			String closeTimestring = close.substring(0, 2);
			Integer openTime = Integer.valueOf(openTimestring);
			Integer closeTime = Integer.valueOf(closeTimestring);

			// The modulo changes the value only for an hour of 12 or more, so this test is what
			// picks PM.
			if (openTime % 12 != openTime) {
				openTime = openTime % 12;
				if (openTime == 0)
					openTime = 12;
				openTimestring = openTime + open.substring(2, open.length() - 3) + " " + PM;
			} else {
				if (openTime == 0)
					openTime = 12;
				openTimestring = openTime + open.substring(2, open.length() - 3) + " " + AM;
			}
			if (closeTime % 12 != closeTime) {
				closeTime = closeTime % 12;
				if (closeTime == 0)
					closeTime = 12;
				closeTimestring = closeTime + close.substring(2, close.length() - 3) + " " + PM;
			} else {
				if (closeTime == 0)
					closeTime = 12;
				closeTimestring = closeTime + close.substring(2, close.length() - 3) + " " + AM;
			}

			return openTimestring + " - " + closeTimestring;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof TimePeriod && ((TimePeriod) obj).open.equals(open) && ((TimePeriod) obj).close.equals(close);
		}

		@Override
		public int hashCode() {
			return open.hashCode() + close.hashCode();
		}
	}

	/**
	 * All periods for a single day, re-sorted by start hour after every add, so two days with the
	 * same periods give equal lists whatever order the input had.
	 */
	private static class TimePeriodGrouping {

		private List<TimePeriod> timePeriods;

		public TimePeriodGrouping() {
			timePeriods = new ArrayList<TimePeriod>();
		}

		public void addTimePeriod(TimePeriod time) {
			timePeriods.add(time);
			Collections.sort(timePeriods);
		}

		/**
		 * An overload rather than equals(Object), so it is used only where the argument is typed
		 * as TimePeriodGrouping, as in getHoursList's merge loops; HashMap lookups still compare
		 * these objects by identity.
		 */
		public boolean equals(TimePeriodGrouping another) {
			return timePeriods.equals(another.timePeriods);
		}

		@Override
		public String toString() {
			return Arrays.toString(timePeriods.toArray());
		}
	}

	/**
	 * Day numbers sharing one grouping, kept ascending after every add.
	 */
	private static class DayGrouping {

		private final List<Integer> days;

		public DayGrouping() {
			days = new ArrayList<Integer>();
		}

		public void addDay(int day) {
			days.add(day);
			Collections.sort(days);
		}

		public List<Integer> getDays() {
			return days;
		}

		@Override
		public String toString() {
			return Arrays.toString(days.toArray());
		}
	}

	private static class DailyHoursHolder {

		public final String daysString, hoursString;
		/**
		 * Set by getHoursDisplay when the current day of the week is in the group.
		 */
		public boolean containsToday;

		public DailyHoursHolder(String days, String hours) {
			daysString = days;
			hoursString = hours;
		}
	}

	/**
	 * Pairs a grouping with its days so groups can be sorted by the day their run starts on.
	 */
	private static class DaysSorter implements Comparable<DaysSorter> {

		private final TimePeriodGrouping timePeriodGrouping;
		private final DayGrouping dayGrouping;

		public DaysSorter(TimePeriodGrouping timePeriodGrouping, DayGrouping dayGrouping) {
			this.timePeriodGrouping = timePeriodGrouping;
			this.dayGrouping = dayGrouping;
		}

		@Override
		public int compareTo(DaysSorter another) {
			// A run containing both Sunday (0) and Saturday (6) wraps over the week end, so its
			// start is the day after the highest gap in 0..5. For days {0, 5, 6}, 4 is the first
			// missing day scanning down, so the run starts on 5. A group covering all seven days
			// keeps -1 and sorts first.
			if (this.dayGrouping.days.contains(0) && this.dayGrouping.days.contains(6)) {
				Integer startDay = -1;
				for (int i = 5; i >= 0; i--) {
					if (!this.dayGrouping.days.contains(i)) {
						startDay = i + 1;
						break;
					}
				}
				// Only this side gets the wrap adjustment; the other side's first listed day is
				// used as is.
				return startDay.compareTo(another.dayGrouping.days.get(0));
			} else if (another.dayGrouping.days.contains(0) && another.dayGrouping.days.contains(6)) {
				Integer startDay = -1;
				for (int i = 5; i >= 0; i--) {
					if (!another.dayGrouping.days.contains(i)) {
						startDay = i + 1;
						break;
					}
				}
				return this.dayGrouping.days.get(0).compareTo(startDay);
			} else {
				return this.dayGrouping.days.get(0).compareTo(another.dayGrouping.days.get(0));
			}
		}

		public TimePeriodGrouping getTimestringGrouping() {
			return this.timePeriodGrouping;
		}

		public DayGrouping getDayGrouping() {
			return this.dayGrouping;
		}
	}

	/**
	 * Expects the schedule's times in alternating open, close order, pairing the entry at each
	 * even index i with i + 1 and keying the pair by the open entry's day; a later pair for the
	 * same day joins that day's grouping.
	 */
	public static List<DailyHoursHolder> getHoursList(schedule schedule) {
		Map<Integer, TimePeriodGrouping> groupings = new HashMap<Integer, TimePeriodGrouping>();
		Map<TimePeriodGrouping, DayGrouping> daysMap = new HashMap<TimePeriodGrouping, DayGrouping>();
		List<Time> periods = schedule.getTimes();
		List<DailyHoursHolder> groupingStrings;

		// With no times the loop below must not run, since it reads two entries before checking
		// the index.
		if (periods.size() == 0) {
			LogHelper.logError("Restaurant hours", "No restaurant hours exist for this restaurant.");
			groupingStrings = new ArrayList<DailyHoursHolder>();
		} else {
			int periodsIndex = 0;
			TimePeriodGrouping grouping = null;
			Time open, close;
			do {
				open = periods.get(periodsIndex);
				close = periods.get(periodsIndex + 1);
				TimePeriod timePeriod = new TimePeriod(open, close);
				// grouping is null only on the first pair, so the first pair always starts a new
				// grouping.
				if (grouping != null && groupings.containsKey(open.getDay())) {
					TimePeriodGrouping updateGrouping = groupings.get(open.getDay());
					updateGrouping.addTimePeriod(timePeriod);
					groupings.put(open.getDay(), updateGrouping);
				} else {
					grouping = new TimePeriodGrouping();
					grouping.addTimePeriod(timePeriod);
					groupings.put(open.getDay(), grouping);
				}
				// The loop stops only when the index lands exactly on the size, which needs an
				// even number of entries.
				periodsIndex = periodsIndex + 2;
			} while (periodsIndex != periods.size());

			TimePeriodGrouping newKey;
			DayGrouping dayGrouping;
			// Each remaining day absorbs its neighbours with equal periods, walking back and then
			// forward with wrap-around. Absorbed days are removed from groupings so later
			// iterations skip them. For example, with weekdays 11:00-22:00 and weekends
			// 12:00-20:00, day 0 pulls in 6 and day 1 pulls in 2 to 5, giving two groups.
			for (int day = 0; day < 7; day++) {
				TimePeriodGrouping checkGrouping = groupings.get(day);
				if (checkGrouping != null) {
					dayGrouping = new DayGrouping();
					dayGrouping.addDay(day);
					newKey = new TimePeriodGrouping();
					// A fresh key object sharing the same period list; TimePeriodGrouping does not
					// override hashCode or equals(Object), so each key is its own daysMap entry.
					newKey.timePeriods = checkGrouping.timePeriods;
					Integer previousDay = getPreviousDay(day);
					TimePeriodGrouping previous = groupings.get(previousDay);
					// The starting day itself stays in groupings. When all seven days match, the
					// backward walk reaches it again before stopping, and getDaysDisplay then
					// shows the every-day text.
					while (previous != null && previous.equals(checkGrouping)) {
						groupings.remove(previousDay);
						dayGrouping.addDay(previousDay);
						previousDay = getPreviousDay(previousDay);
						previous = groupings.get(previousDay);
					}
					Integer nextDay = getNextDay(day);
					TimePeriodGrouping next = groupings.get(nextDay);
					while (next != null && next.equals(checkGrouping)) {
						groupings.remove(nextDay);
						dayGrouping.addDay(nextDay);
						nextDay = getNextDay(nextDay);
						next = groupings.get(nextDay);
					}
					daysMap.put(newKey, dayGrouping);
				}
			}
			groupingStrings = new ArrayList<DailyHoursHolder>();
			// HashMap iteration order is unspecified, so the sort that follows is what fixes the
			// display order.
			Iterator<TimePeriodGrouping> keyIterator = daysMap.keySet().iterator();
			List<DaysSorter> sortingArray = new ArrayList<DaysSorter>();
			while (keyIterator.hasNext()) {
				TimePeriodGrouping timeStringGrouping = keyIterator.next();
				DayGrouping dayGrouping2 = daysMap.get(timeStringGrouping);
				sortingArray.add(new DaysSorter(timeStringGrouping, dayGrouping2));
			}
			Collections.sort(sortingArray);
			for (int i = 0; i < sortingArray.size(); i++) {
				groupingStrings.add(getHoursDisplay(sortingArray.get(i).getTimestringGrouping(), sortingArray.get(i).getDayGrouping()));
			}
		}
		return groupingStrings;
	}

	/**
	 * Adding 6 instead of subtracting 1 keeps the result in 0..6: 0 gives 6.
	 */
	private static int getPreviousDay(int day) {
		return (day + 6) % 7;
	}

	private static int getNextDay(int day) {
		return (day + 1) % 7;
	}

	/**
	 * Renders one day, the every-day text, or a "first - last" range. For a wrapping run {0, 1, 5,
	 * 6}, the downward scan finds 4 missing, so the run starts on 5. The upward scan finds 2
	 * missing, so it ends on 1, giving Friday's label - Monday's label.
	 */
	private static String getDaysDisplay(DayGrouping dayGroup) {
		int startDay;
		int endDay;
		String days;
		try {
			if (dayGroup.getDays().size() == 1) {
				days = getDayDisplay(dayGroup.getDays().get(0));
			} else if (dayGroup.getDays().contains(0) && dayGroup.getDays().contains(6)) {
				startDay = -1;
				endDay = -1;
				for (int i = 5; i >= 0; i--) {
					if (!dayGroup.getDays().contains(i)) {
						startDay = i + 1;
						break;
					}
				}
				if (startDay == -1) {
					return EVERY_DAY;
				}
				for (int i = 0; i < 6; i++) {
					if (!dayGroup.getDays().contains(i)) {
						endDay = i - 1;
						break;
					}
				}
				days = getDayDisplay(startDay) + " - " + getDayDisplay(endDay);

			} else
				days = getDayDisplay(Collections.min(dayGroup.getDays())) + " - " + getDayDisplay(Collections.max(dayGroup.getDays()));
		} catch (Exception e) {
			// Any failure here, such as an index error from a malformed group, yields the invalid
			// label instead of throwing.
			LogHelper.logError("days", "improperly formatted");
			return INVALID;
		}
		return days;
	}

	private static String getTimePeriodDisplay(TimePeriodGrouping hours) {
		// joins the readable time periods with ", "
		String times = "";
		for (int i = 0; i < hours.timePeriods.size(); i++) {
			times += hours.timePeriods.get(i) + ", ";
		}
		// Strips the trailing ", " added after the last period.
		return times.substring(0, times.length() - 2);
	}

	private static DailyHoursHolder getHoursDisplay(TimePeriodGrouping next, DayGrouping dayGrouping) {
		DailyHoursHolder hoursHolder = new DailyHoursHolder(getDaysDisplay(dayGrouping), getTimePeriodDisplay(next));
		// Reads the device clock on every call, so containsToday reflects the moment the list was
		// built.
		int today = calendarDayToInt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		if (dayGrouping.getDays().contains(today))
			hoursHolder.containsToday = true;
		return hoursHolder;
	}

	private static String getDayDisplay(int day) {
		// The modulo tolerates values of 7 and above; negative values still throw, which
		// getDaysDisplay catches.
		return days[day % 7];
	}

	public static String getReadableTimeUntilOpen(schedule schedule){
        return getReadableTimeUntilOpenFrom(schedule, Calendar.getInstance());
    }

    /**
     * Returns null when getMinutesUntilOpen finds no later opening today.
     */
    public static String getReadableTimeUntilOpenFrom(schedule schedule, Calendar date){
        int minutes = getMinutesUntilOpen(schedule, date);
        String result = null;
		if (minutes == -1) {
			// no later opening time today; result stays null
		} else {
			if (minutes < 60) {
                String minString;
                if(minutes == 1) {
                    minString = context.getString(R.string.minute);
                } else {
                    minString = context.getString(R.string.minutes);
                }
				result = context.getString(R.string.opens_in) +
						" " + Integer.toString(minutes) +
						" " + minString;
			} else {
				// Rounds to the nearest hour: 89 minutes gives 1 hour, 90 gives 2.
				int hours = minutes / 60;
				hours += (minutes%60 >= 30) ? 1:0;
                String hourString;
                if(hours == 1){
                    hourString = context.getString(R.string.hour);
                } else {
                    hourString = context.getString(R.string.hours);
                }
				result = context.getString(R.string.opens_in) +
						" " + Integer.toString(hours) +
						" " + hourString;
			}
		}
        return result;
    }

	/**
	 * Maps Calendar.SUNDAY..SATURDAY to 0..6, the numbering that Time.getDay is compared with and
	 * that days is indexed by; any other value logs an error and gives -1, outside that range.
	 */
	public static int calendarDayToInt(int calendarValue) {
		int day;
		switch (calendarValue) {
            case Calendar.SUNDAY:
                day = 0;
                break;
            case Calendar.MONDAY:
                day = 1;
                break;
            case Calendar.TUESDAY:
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                day = 3;
                break;
            case Calendar.THURSDAY:
                day = 4;
                break;
            case Calendar.FRIDAY:
                day = 5;
                break;
            case Calendar.SATURDAY:
                day = 6;
                break;
            default:
                LogHelper.logError(TAG, "Failed to get current day of week");
                day = -1;
		}
		return day;
	}

    // returns -1 if there is no opening time later today
    public static int getMinutesUntilOpen(schedule schedule, Calendar date){

        List<Time> times = schedule.getTimes();

        int currentDayOfWeek = calendarDayToInt(date.get(Calendar.DAY_OF_WEEK));
        Calendar earliestOpen = null;
        for(Time time : times){
            if(time.getDay() == currentDayOfWeek && time.getTimeType() == Time.TimeType.TYPE_OPEN){
                // The clone keeps date's day, seconds and milliseconds, replacing only hour and
                // minute.
                Calendar thisOpenTime = (Calendar) (date.clone());
                thisOpenTime.set(Calendar.HOUR_OF_DAY, time.getHour());
                thisOpenTime.set(Calendar.MINUTE, time.getMinute());
                // Only openings strictly after date count, and the earliest is kept. At 10:15 with
                // openings at 11:00 and 17:00, 11:00 wins and the result is 45.
                if (thisOpenTime.after(date)
                        && (earliestOpen == null || earliestOpen.after(thisOpenTime)))
                    earliestOpen = thisOpenTime;
            }
        }

        return (earliestOpen == null) ? -1 : getDifferenceInMinutes(date, earliestOpen);
    }

    public static int getDifferenceInMinutes(Calendar cal1, Calendar cal2){
        // The absolute millisecond gap is divided by 60000, dropping partial minutes.
        return Math.abs((int)(cal1.getTime().getTime() - cal2.getTime().getTime()) / 60000);
    }

	/**
	 * Walks today's entries in list order, pairing each close with the most recent open before it.
	 */
	public static Boolean getOpenNow(schedule schedule, Calendar date){
		List<Time> times = schedule.getTimes();

		int currentDayOfWeek = calendarDayToInt(date.get(Calendar.DAY_OF_WEEK));
		Calendar open = null;
		Calendar closed = null;
		for(Time time : times){
			// Each close is checked against the open before it, so a day with several periods,
			// such as lunch and dinner, is open during any of them.
			if(time.getDay() == currentDayOfWeek){
				if(time.getTimeType() == Time.TimeType.TYPE_OPEN){
					open = (Calendar) (date.clone());
					open.set(Calendar.HOUR_OF_DAY, time.getHour());
					open.set(Calendar.MINUTE, time.getMinute());
				}
				if(time.getTimeType() == Time.TimeType.TYPE_CLOSE) {
					closed = (Calendar) (date.clone());
					closed.set(Calendar.HOUR_OF_DAY, time.getHour());
					closed.set(Calendar.MINUTE, time.getMinute());
                    // closing times before 4 AM belong to the next day
                    if(closed.get(Calendar.HOUR_OF_DAY) < 4) {
                        closed.add(Calendar.DATE, 1);
                    }
                    // Calendar.after and before return false for a null argument, so a close seen
                    // before any open never matches; the exact open and close instants also fail
                    // these strict tests.
                    if(date.after(open) && date.before(closed)) {
                        return true;
                    }
				}
			}
		}
		// Repeats the check on the last pair held, and gives false when today has no entries.
		if(date.after(open) && date.before(closed)){
			return true;
		}
		else {
			return false;
		}
	}

    /**
     * Lists half-hour booking slots from today's hours text. The first slot is the later of now
     * and opening, rounded up to the half hour, plus one hour. The last slot is one hour before
     * closing.
     */
    public static ArrayList<String> getConciergeTimeList(restaurant restaurant){
        String opennow = populateTodaysHours(restaurant);

        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
        ArrayList<String>timeList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(opennow != null && opennow.length() > 0 && !opennow.equalsIgnoreCase("closed")) {

            // With two periods, "11:00 AM - 2:00 PM, 5:00 PM - 10:00 PM" splits into three pieces;
            // only the first and last are used, so the slots span the whole day including the
            // break.
            String[] hours = opennow.split("-");
            String open = "";
            String closed = "";

            if(hours != null && hours[0] != null && hours[0].length() > 0) {
                open = hours[0];
            }
            if(hours != null && hours[1] != null && hours[1].length() > 0) {
                closed = hours[hours.length - 1];
            }
            Calendar openDate = Calendar.getInstance();
            Calendar closedDate = Calendar.getInstance();

            if(closed.length() > 0) {
                try {
                    // Parsing gives a time on the epoch date, so year, month and day are copied
                    // from today afterward; on a parse failure the date stays at the current time.
                    closedDate.setTime(sdf.parse(closed));
                    closedDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    closedDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    closedDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(open.length() > 0) {
                try {
                    openDate.setTime(sdf.parse(open));
                    openDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    openDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    openDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // closing after midnight moves to the next day; the last slot is one hour before closing
            if(closedDate.getTimeInMillis() < openDate.getTimeInMillis()) {
                closedDate.add(Calendar.DATE, 1);
                closedDate.add(Calendar.MINUTE, -60);
                closedDate.set(Calendar.SECOND, 0);
            }
            else
                closedDate.add(Calendar.MINUTE, -60);

            // Before opening, slots count from the opening time instead of now.
            if(openDate.getTimeInMillis() > calendar.getTimeInMillis()) {
                calendar.setTimeInMillis(openDate.getTimeInMillis());
            }

            // round up to the next half hour
            int currentMinute = calendar.get(Calendar.MINUTE);
            if(currentMinute != 0 ) {
                if (currentMinute > 0 && currentMinute < 30) {
                    calendar.add(Calendar.MINUTE, (30 - currentMinute));
                } else {
                    calendar.add(Calendar.MINUTE, (60 - currentMinute));
                }
            }
            // Example: with opening at 11:00 AM, closing at 10:00 PM and now 2:10 PM, rounding
            // gives 2:30 and this extra hour makes 3:30 PM. Slots then run every 30 minutes
            // through 9:00 PM.
            calendar.add(Calendar.HOUR, 1);
            calendar.set(Calendar.SECOND, 0);

            // The bound is inclusive, so a slot exactly one hour before closing is listed.
            while(calendar.getTimeInMillis() <= closedDate.getTimeInMillis()){
                timeList.add(sdf.format(calendar.getTime()));
                calendar.add(Calendar.MINUTE, 30);
            }
        }
        return timeList;
    }
    /**
     * Gives today's opening time on today's date, read from the first piece of the hours text. It
     * is null when today reads as closed, and the current time if parsing fails.
     */
    public static Calendar getOpenNowDate(restaurant restaurant){

        String opennow = populateTodaysHours(restaurant);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
        Calendar openDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(opennow != null && opennow.length() > 0 && !opennow.equalsIgnoreCase("closed")) {

            String[] hours = opennow.split("-");
            String open = "";

            if(hours != null && hours[0] != null && hours[0].length() > 0) {
                open = hours[0];
            }

            openDate = Calendar.getInstance();

            if(open.length() > 0) {
                try {
                    openDate.setTime(sdf.parse(open));
                    openDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    openDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    openDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return openDate;
    }
    /**
     * Gives today's closing time on today's date, from the last piece; unlike
     * getConciergeTimeList, a close after midnight is not moved to the next day.
     */
    public static Calendar getClosedNowDate(restaurant restaurant){

        String opennow = populateTodaysHours(restaurant);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
        Calendar closedDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(opennow != null && opennow.length() > 0 && !opennow.equalsIgnoreCase("closed")) {

            String[] hours = opennow.split("-");
            String closed = "";

            if(hours != null && hours[1] != null && hours[1].length() > 0) {
                closed = hours[hours.length - 1];
            }

            closedDate = Calendar.getInstance();

            if(closed.length() > 0) {
                try {
                    closedDate.setTime(sdf.parse(closed));
                    closedDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    closedDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    closedDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return closedDate;
    }
    /**
     * Returns the current time truncated to the whole minute, matching the truncation the methods
     * above apply to now.
     */
    public static Calendar getCurrtentDate(){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }
}
