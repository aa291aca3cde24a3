/*
 * List adapter that shows one row per DailyAggregation, with its note, date parts, note count and
 * price sum. The count, items and rows all come from the allNoteInfos field rather than the list
 * held by ArrayAdapter, so replacing that field changes what the list shows.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrolix.draralin.R;
import com.draralin.android.db.DailyAggregation;
import com.draralin.android.util.Utility;

import java.util.List;

public class DateListAdapter extends ArrayAdapter<DailyAggregation>{

	protected final Context context;
	protected List<DailyAggregation> allNoteInfos;
	private boolean withCheckBox = true;

	public DateListAdapter(Context context, List<DailyAggregation> dailyAggregations, boolean withCheckBox) {	
		super(context, R.layout.list_item_dailyaggregation, dailyAggregations);
		this.context = context;
		this.allNoteInfos = dailyAggregations;
		this.withCheckBox = withCheckBox;
	}

	public void setDailyAggregations(List<DailyAggregation> dailyAggregations) {
		// Only the field is replaced and the superclass keeps its own list; the view shows the new
		// data after notifyDataSetChanged.
		this.allNoteInfos = dailyAggregations;
	}

	public List<DailyAggregation> getDailyAggregations() {
		return allNoteInfos;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return ((this.allNoteInfos != null) ? this.allNoteInfos.size() : 0);
	}

	@Override
	public DailyAggregation getItem(int position) {
		return this.allNoteInfos.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1. Create inflater 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater		
		View rowView = inflater.inflate(R.layout.list_item_dailyaggregation, parent, false);

		final DailyAggregation info = allNoteInfos.get(position);

		// 3. Get title, date & counter views from the rowView		
		TextView title = rowView.findViewById(R.id.tv_title);
		TextView date = rowView.findViewById(R.id.tv_date);
		TextView day = rowView.findViewById(R.id.tv_day);
		TextView number = rowView.findViewById(R.id.tv_number_of_notes);
		TextView sumOfPrice = rowView.findViewById(R.id.tv_sum_of_price);
		// 4. Set the text for textView 
 		title.setText(info.getNote());
 		// The date needs at least three slash-separated parts. For "a/b/c" the date view shows "a
 		// b" and the day view shows "c"; fewer parts throw ArrayIndexOutOfBoundsException.
 		String[] dates = info.getDate().split("/");
		date.setText(dates[0]+" "+dates[1]);
        day.setText(dates[2]);
        number.setText(String.valueOf(info.getNumberOfNotes()));
        sumOfPrice.setText(Utility.getCurrency(info.getSumOfPrice()));
		
		// 5. return rowView
		return rowView;
	}
}
