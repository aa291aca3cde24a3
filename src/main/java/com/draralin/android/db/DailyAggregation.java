/*
 * Holds one row of the per-date summary that DataSource builds from a grouped query: the date, the
 * number of notes that day, one note value from that group, and the total price. Fields are filled
 * only through setters, and toString joins them without separators for log output.
 */
package com.draralin.android.db;

public class DailyAggregation {
	private String date;
	private long numberOfNotes;
	private String note;
	private float sumOfPrice;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public long getNumberOfNotes() {
		return numberOfNotes;
	}
	public void setNumberOfNotes(long numberOfNotes) {
		this.numberOfNotes = numberOfNotes;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public float getSumOfPrice() {
		return sumOfPrice;
	}
	public void setSumOfPrice(float sumOfPrice) {
		this.sumOfPrice = sumOfPrice;
	}

	@Override
	public String toString() {
		return "DailyAggregation is ==>" + 
				"Date = " + date +
				"note = " + note + 
				"number = " + numberOfNotes +
				"sum = " + sumOfPrice;
	}
}
