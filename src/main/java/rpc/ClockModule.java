/*
 * Keeps a game calendar: it loads it from the save's clock properties, advances it one minute per
 * fixed number of updates, formats it as text and writes it back with saveProperties. The timer
 * gains 5 per update (250 in debug), and a minute passes when it reaches tick, 250, so normally
 * every 50 updates. Rollover runs minute, hour, day, month, year, with fixed month lengths and a
 * 28-day February. initController needs a SaveModule state registered for the current Game.getCS()
 * value.
 */
package rpc;

import java.util.Properties;
import java.util.WeakHashMap;

import rpc.launcher.Game;

public class ClockModule {

	private static WeakHashMap<Integer, ClockModule> stateInstance = new WeakHashMap<Integer, ClockModule>();

	private SaveModule save;

	/**
	 * Only tick gets an explicit value; the other ints start at 0 until initController or setTime
	 * sets them.
	 */
	private int minutes, hours, day, month, year, hoursFormatted, timer,
			tick = 250;

	private String formattedTime, formattedTimeAMPM, monthFormatted, date;

	private boolean debug = false;

	public ClockModule() {
		stateInstance.put(Game.getCS(), this);
	}

	public void initController() {
		save = SaveModule.getState();

		// Missing keys fall back to 8:00 on day 1, month 1, year 1. A stored value that is not
		// numeric makes Integer.parseInt throw NumberFormatException.
		hours = Integer.parseInt(save.getClockData().getProperty("clockHours",
				"8"));
		minutes = Integer.parseInt(save.getClockData().getProperty(
				"clockMinutes", "0"));
		day = Integer.parseInt(save.getClockData().getProperty("clockDay", "1"));
		month = Integer.parseInt(save.getClockData().getProperty("clockMonth",
				"1"));
		year = Integer.parseInt(save.getClockData().getProperty("clockYear",
				"1"));
	}

	public void update() {
		// update game clock and timestamp
		if (debug) {
			timer += 250;
		} else {
			timer += 5;
		}
		// Normal rate example: 50 updates at 5 each reach 250, one minute passes, and the timer is
		// reset to 0.
		if (timer >= tick) {
			minutes++;

			if (minutes >= 60) {
				hours++;
				minutes = 0;
			}

			if (hours >= 24) {
				hours = 0;
				minutes = 0;
				day++;
			}

			// February always ends after day 28: day 29 becomes March 1, with no leap years.
			if (day == 29 && month == 2) {
				hours = 0;
				minutes = 0;
				day = 1;
				month++;
			}

			// April, June, September and November roll over after day 30; the months in the next
			// check roll over after day 31.
			if (day == 31 && (month == 4 || month == 6 || month == 9 || month == 11)) {
				hours = 0;
				minutes = 0;
				day = 1;
				month++;
			}
			if (day == 32 && (month == 1 || month == 3 || month == 5
					|| month == 7 || month == 8 || month == 10 || month == 12)) {
				hours = 0;
				minutes = 0;
				day = 1;
				month++;
			}

			// Month 13 is reached only by rolling past December, and it wraps to January of the
			// next year.
			if (month == 13) {
				hours = 0;
				minutes = 0;
				day = 1;
				month = 1;
				year++;
			}

			timer = 0;
		}

		// monthFormatted follows month on every update, so getDate names the month from the first
		// update on, and again after setTime.
		switch (month) {
		case 1:
			monthFormatted = "Jan";
			break;

		case 2:
			monthFormatted = "Feb";
			break;

		case 3:
			monthFormatted = "Mar";
			break;

		case 4:
			monthFormatted = "Apr";
			break;

		case 5:
			monthFormatted = "May";
			break;

		case 6:
			monthFormatted = "Jun";
			break;

		case 7:
			monthFormatted = "Jul";
			break;

		case 8:
			monthFormatted = "Aug";
			break;

		case 9:
			monthFormatted = "Sep";
			break;

		case 10:
			monthFormatted = "Oct";
			break;

		case 11:
			monthFormatted = "Nov";
			break;

		case 12:
			monthFormatted = "Dec";
			break;

		// A month outside 1 to 12, which can arrive through setTime, is shown as "NULL".
		default:
			monthFormatted = "NULL";
			break;
		}
	}

	/**
	 * @return game world time
	 */
	public String getTime() {

		// Converts 24-hour to 12-hour: 0 becomes 12AM, 12 becomes 12PM and 15 becomes 3PM. The
		// result has no space before AM or PM, for example "3:07PM".
		if (hours == 12) {
			hoursFormatted = 12;
			formattedTimeAMPM = "PM";
		} else if (hours >= 13) {
			hoursFormatted = hours - 12;
			formattedTimeAMPM = "PM";
		} else if (hours == 0) {
			hoursFormatted = 12;
			formattedTimeAMPM = "AM";
		} else {
			hoursFormatted = hours;
			formattedTimeAMPM = "AM";
		}

		formattedTime = String.format("%1d:%02d%s", hoursFormatted, minutes,
				formattedTimeAMPM);

		return formattedTime;
	}

	public String getDate() {

		// Gives text such as "Mar 5,2", with no space after the comma and no padding of day or
		// year.
		date = String.format(monthFormatted + " " + day + "," + year);

		return date;
	}

	/**
	 * Values are not checked, and the timer is left as it is, so the next minute arrives on the
	 * current timer count.
	 */
	public void setTime(int hr, int min, int d, int mon, int yr) {
		this.hours = hr;
		this.minutes = min;
		this.day = d;
		this.month = mon;
		this.year = yr;
	}

	public int getHour() {
		return this.hours;
	}

	public int getMinute() {
		return this.minutes;
	}

	public int getDay() {
		return this.day;
	}

	public void setHour(int hour) {
		this.hours = hour;
	}

	/**
	 * Wraps 0 to 23 without changing the day; setHourUp wraps 23 to 0 the same way.
	 */
	public void setHourDown() {
		if (hours <= 0)
			hours = 23;
		else
			hours--;
	}

	public void setHourUp() {
		if (hours >= 23)
			hours = 0;
		else
			hours++;
	}

	// _____ Save Methods _____

	/**
	 * Save clock data to properties object
	 * 
	 * @return clock properties data
	 */
	public Properties saveProperties() {
		// Uses the same keys initController reads, so the saved values load back unchanged.
		Properties properties = new Properties();

		properties.setProperty("clockHours", Integer.toString(hours));
		properties.setProperty("clockMinutes", Integer.toString(minutes));
		properties.setProperty("clockDay", Integer.toString(day));
		properties.setProperty("clockMonth", Integer.toString(month));
		properties.setProperty("clockYear", Integer.toString(year));
		return properties;
	}

	// _____ State Interface Methods _____

	public static ClockModule getState() {
		return stateInstance.get(Game.getCS());
	}

	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
