/*
 * Gives a card background loading. performLoad starts a CardLoadingTask, which shows the card's
 * loading indicator, runs the subclass's load() off the main thread, then hides the indicator and
 * calls onLoadFinished() back on the main thread. onCreateView must run first, because the task
 * finds its indicator inside cardRootView.
 */
package com.draralin.android.ui.cards;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.zalrolix.draralin.R;

public abstract class AbstractAsyncCard extends AbstractCard {

	private static final String TAG = "AbstractAsyncCard";
	private ProgressBar bar;
	protected CardLoadingTask task;
	
	@Override
	protected boolean hasAbouts() {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Runs on a background thread; loads the data the card fills its fields with.
	 */
	protected abstract void load();

	protected void onLoadFinished() {
	}

	protected void performLoad() {
		task = new CardLoadingTask();
		// Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on it queues
		// them on one serial thread, so the thread pool is used to let several cards load at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a RUNNING task is cancelled; a PENDING or FINISHED one is left as it is.
		if (task != null && task.getStatus()==AsyncTask.Status.RUNNING) {
			Log.d(TAG, task.getClass().getName()+" task cancelled during onDestroy");
			task.cancel(true);
		}
	}
	protected class CardLoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			bar = cardRootView.findViewById(R.id.card_loading_indicator);
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Any exception from load() is logged here rather than thrown, so onPostExecute still
			// hides the indicator and calls onLoadFinished with whatever load() managed to fill.
			try {
				Log.v(TAG, "LOAD start "+AbstractAsyncCard.this.getClass());
				load();
				Log.v(TAG, "LOAD finished"+AbstractAsyncCard.this.getClass());
			} catch (Exception e) {
				Log.e(TAG, "Error during load()",e);
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(Void passedResult) {
			// AsyncTask does not call onPostExecute for a cancelled task, so after a cancel in
			// onDestroy neither this line nor onLoadFinished runs.
			bar.setVisibility(View.GONE);
			try {
				onLoadFinished();
				// the about view's layout is refreshed after loading
				if(hasAbouts()) {
					refreshAboutView();
				}
								
			} catch (Exception e) {
				Log.e(TAG, "Error during onLoadFinished",e);
			}
		}
	}

}
