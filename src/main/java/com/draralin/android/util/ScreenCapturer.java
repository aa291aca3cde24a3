package com.draralin.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for taking screenshot of current screen, and save it to storage
 *
 */
public final class ScreenCapturer {
	
	private static final String TAG = "ScreenShoter";
	
	/**
	 * Package-private; all entry points are static.
	 */
	ScreenCapturer() {
	}

	/**
	 * Take a screenshot of current screen, and save it as JPEG to external storage
	 * @param activity Activity
	 * @return true if success
	 */
	public static boolean screenCapture(Activity activity) {
		
		// Get root view, here we use DecorView, so it will capture Action Bar of your Activity too
		View rootView = activity.getWindow().getDecorView();
		
		// Measure (wrap_content), layout (your screen width and height) and set canvas size of your root View
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring with UNSPECIFIED lets the view report its content size, and the layout then
		// places it at the origin with exactly that size.
		rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
		// Cache it to bitmap
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		
		File savedSnapshot = saveSnapshot(activity, rootView.getDrawingCache());
		Log.v(TAG, "SNAPSHOT:" + savedSnapshot);
		if (null != savedSnapshot) {
			galleryAddPic(activity, savedSnapshot.getAbsolutePath());
			
			// Un-cache it
			rootView.setDrawingCacheEnabled(false);
			return true;
		}
		else {
			rootView.setDrawingCacheEnabled(false);
			return false;
		}
	}
	
	
	/**
	 * Returns null on a null bitmap or any write error, so the caller can treat null as failure.
	 */
	private static File saveSnapshot(Activity activity, Bitmap bitmap) {
		if (null == bitmap)
			return null;
		
		FileOutputStream fos = null;
		try {
			File file;
			
			// give a new and unique name to screenshot, based on taking time
			long datetime = System.currentTimeMillis();
			// The mkdirs result is ignored; if the directory is still missing, opening the stream
			// throws and the method returns null.
			storageDir.mkdirs();
			// The name has millisecond resolution, so two captures in the same millisecond write
			// to the same file.
			file = new File(storageDir, datetime + ".jpg");
			
			fos = new FileOutputStream(file);
			
			// Save bitmap to specific file
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			
			// Owner-only is false, so every app and user can read the image.
			file.setReadable(true, false);
			
			return file;
		}
		catch (IOException e) {
			Log.w(TAG, "Unable to save the image " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	
	private static void galleryAddPic(Activity activity, String imagePath) {
        // The scan broadcast makes the media scanner index the new file so it appears in the
        // gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

	private static String getAlbumName() {
		return "draralin";
	}

	/**
	 * Built once when the class loads, under the public Pictures directory.
	 */
	private static File storageDir = new File(
			Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			getAlbumName());

}
