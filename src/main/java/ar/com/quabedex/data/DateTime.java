/*
 * Holds a date with its calendar fields split out as integers, and measures the gap between that
 * date and another. init must run first: it stores the date and fills the fields, and compare
 * reads that date. compare records the absolute millisecond gap, and getDiferenceIn converts that
 * stored gap, so its result reflects the latest compare call, or zero if none has run.
 */
package ar.com.quabedex.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Class for handling DateTime.
 *
 */
public class DateTime {

	public static enum DifferenceIs {
		LESS_THAN, GREATER_THAN, NONE
	}

	public static enum DifferenceIn {
		SECONDS, MINUTES, HOURS, DAYS
	}

	private Date date = null;
	private Integer hours = 0;
	private Integer minutes = 0;
	private Integer seconds = 0;
	private Integer days = 0;
	private Integer months = 0;
	private Integer years = 0;
	private Long differenceMillis = 0L;

	protected DateTime() {
	}

	public Integer hours() {
		return hours;
	}

	public Integer minutes() {
		return minutes;
	}

	public Integer seconds() {
		return seconds;
	}

	public Integer years() {
		return years;
	}

	public Integer months() {
		return months;
	}

	public Integer days() {
		return days;
	}

	/**
	 * Subtracts the stored date from the argument: GREATER_THAN means the argument is later,
	 * LESS_THAN means earlier, NONE means equal.
	 */
	public DifferenceIs compare(Date compareThis) {
		DifferenceIs d = DifferenceIs.NONE;
		this.differenceMillis = compareThis.getTime() - this.date.getTime();
		if (this.differenceMillis > 0) {
			d = DifferenceIs.GREATER_THAN;
		} else if (this.differenceMillis < 0) {
			d = DifferenceIs.LESS_THAN;
		}
		if (!d.equals(DifferenceIs.NONE)) {
			this.differenceMillis = Math.abs(this.differenceMillis);
		}
		return d;
	}

	public Date getDate() {
		return this.date;
	}

	public Long getDiferenceIn(DifferenceIn differenceIn) {
		Long v = 0L;
		switch (differenceIn) {
		case DAYS:
			v = TimeUnit.MILLISECONDS.toDays(this.differenceMillis);
			break;
		case HOURS:
			// TimeUnit conversions truncate, so a 90 minute gap reports 1 hour.
			v = TimeUnit.MILLISECONDS.toHours(this.differenceMillis);
			break;
		case MINUTES:
			v = TimeUnit.MILLISECONDS.toMinutes(this.differenceMillis);
			break;
		case SECONDS:
			v = TimeUnit.MILLISECONDS.toSeconds(this.differenceMillis);
			break;
		default:
			break;
		}
		return v;
	}

	protected void init(Date date) {
		// Formats to a fixed 14-digit string in the default time zone; the substrings then read
		// day, month, four-digit year, 24-hour hour, minutes and seconds from fixed positions.
		String s = new SimpleDateFormat("ddMMyyyyHHmmss").format(date)
				.toString();
		this.date = date;
		this.days = Integer.valueOf(s.substring(0, 2));
		this.months = Integer.valueOf(s.substring(2, 4));
		this.years = Integer.valueOf(s.substring(4, 8));
		this.hours = Integer.valueOf(s.substring(8, 10));
		this.minutes = Integer.valueOf(s.substring(10, 12));
		this.seconds = Integer.valueOf(s.substring(12, 14));
	}
}
