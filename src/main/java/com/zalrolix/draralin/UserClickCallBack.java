package com.zalrolix.draralin;

/**
 * Implemented by the activity that hosts DayListFragment: a day was chosen.
 */
public interface UserClickCallBack {
	void onItemSelected(String id);
}
