package com.zalrolix.draralin;

/**
 * Implemented by the activities: the notes they show have changed.
 */
public interface RefreshCallBack {
	void onRefresh(String s);
}
