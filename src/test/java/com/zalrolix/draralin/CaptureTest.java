package com.zalrolix.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.draralin.android.db.DraraLin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

	/** The camera writes through the FileProvider; RESULT_OK saves a note in the category. */
	@Test
	public void cameraPhotoBecomesANote() throws Exception {
		TestNotes.deviceStorage();
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(2);
		shadowOf(activity).clickMenuItem(R.id.action_camera);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.zalrolix.draralin.provider", output.getAuthority());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(1, DraraLinApp.getDataSource().getAllNotes().size());

		shadowOf(activity).clickMenuItem(R.id.action_camera);
		camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = (FileOutputStream) activity.getContentResolver().openOutputStream(output)) {
			photo.write(new byte[]{1, 2, 3});
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		List<DraraLin> notes = DraraLinApp.getDataSource().getAllNotes();
		assertEquals(2, notes.size());
		assertEquals(2, notes.get(0).getCategory().getId());
		assertTrue(new File(notes.get(0).getFile()).getName().startsWith("IMG_"));
		assertEquals(3, new File(notes.get(0).getFile()).length());
		ListView list = activity.getDaylistFragment().getListView();
		assertEquals(activity.getString(R.string.untitled), TestNotes.text(list.getAdapter().getView(0, null, list), R.id.tv_title));
	}

	/** Menu item 1 saves a JPEG of the screen under Pictures/draralin for the media scanner. */
	@Test
	public void screenCaptureSavesAJpeg() {
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_screen_capture);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		File jpeg = new File(scan.getData().getPath());
		assertEquals("draralin", jpeg.getParentFile().getName());
		assertEquals(Environment.DIRECTORY_PICTURES, jpeg.getParentFile().getParentFile().getName());
		assertTrue(jpeg.getName().endsWith(".jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(jpeg.getAbsolutePath(), bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertEquals(activity.getWindow().getDecorView().getWidth(), bounds.outWidth);
	}
}
