/*
 * Records the current stack trace and time when it is created, for printing later.
 */
package lorvario.util.lang;

import java.util.Date;

public class Allocation {
	public String stack;
	public long timestamp;

	public Allocation() {
		this.stack = StringHelper.getStackTrace();
		this.timestamp = System.currentTimeMillis();
	}

	public static Allocation $() {
		return new Allocation();
	}

	/**
	 * The Date is printed in the default time zone.
	 */
	public String toString() {
		return getClass().getSimpleName()
				+ ", time=" + new Date(timestamp)
				+ ", stack=" + stack;
	}
}
