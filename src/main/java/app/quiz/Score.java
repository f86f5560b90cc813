package app.quiz;

import app.games.DisplayFormats;

import java.util.Date;

/**
 * One entry of a local high-score table: the time in seconds and the day it was made.
 */
public class Score {
	public int value;
	public Day date;

	public Score(int value, int dayNumber) {
		this.value = value;
		this.date = new Day(dayNumber);
	}

	/**
	 * A calendar day, kept as the number of days since 1 January 1970; shown in the date format
	 * of the interface language.
	 */
	public static class Day {
		private int dayNumber;

		public Day(int dayNumber) {
			this.dayNumber = dayNumber;
		}

		public static int today() {
			// Whole UTC days since 1970, at 86400000 ms a day. A time just before midnight UTC
			// still counts as the earlier day.
			return (int)(System.currentTimeMillis() / 86400000L);
		}

		public int getDayNumber() {
			return dayNumber;
		}

		@Override
		public String toString() {
			// The L suffix makes the product a long. In int arithmetic it would overflow for any
			// day past the 24th.
			return DisplayFormats.getInstance().getDateFormat().format(new Date(dayNumber * 86400000L));
		}
	}
}
