package com.zalrolix.draralin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.DailyAggregation;
import com.draralin.android.ui.DateListAdapter;
import com.draralin.android.util.Utility;

import java.util.List;

/**
 * The list of days of the current category. A tap hands the day's date to the activity's
 * UserClickCallBack.
 */
public class DayListFragment extends ListFragment {
	public List<DailyAggregation> dailyAggregationList;
	private DateListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateDailyList(((BaseActivity) getActivity()).getCurrentCategory());
	}

	/**
	 * Category 0 lists every note, any other only its own. With no note, one row for today says
	 * so.
	 */
	public void updateDailyList(CategoryClass category) {
		dailyAggregationList = category.getId() == 0
				? DraraLinApp.getDataSource().getAllDailyAggregation()
				: DraraLinApp.getDataSource().getAllDailyAggregation(category);
		if (dailyAggregationList.isEmpty()) {
			DailyAggregation today = new DailyAggregation();
			today.setDate(Utility.convertToDate(System.currentTimeMillis()));
			today.setNote(getString(R.string.no_note_found));
			dailyAggregationList.add(today);
		}
		if (adapter == null) {
			adapter = new DateListAdapter(getActivity(), dailyAggregationList, false);
			setListAdapter(adapter);
		} else {
			adapter.setDailyAggregations(dailyAggregationList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		((UserClickCallBack) getActivity()).onItemSelected(dailyAggregationList.get(position).getDate());
	}

	/**
	 * In two-pane mode the tapped row stays activated.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}
}
