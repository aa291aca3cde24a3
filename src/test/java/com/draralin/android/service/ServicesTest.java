package com.draralin.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.draralin.android.db.DraraLin;
import com.draralin.android.db.Event;
import com.draralin.android.util.Utility;
import com.zalrolix.draralin.DayListActivity;
import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {

	private static List<DraraLin> waitForNotes(int count) throws InterruptedException {
		List<DraraLin> notes = DraraLinApp.getDataSource().getAllNotes();
		for (int i = 0; i < 300 && notes.size() < count; i++) {
			Thread.sleep(100);
			notes = DraraLinApp.getDataSource().getAllNotes();
		}
		return notes;
	}

	private static void screenshot(File folder, String name) throws Exception {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				image.setRGB(x, y, 0x2060E0);
			}
		}
		File temp = new File(folder.getParentFile(), name);
		ImageIO.write(image, "png", temp);
		assertTrue(temp.renameTo(new File(folder, name)));
	}

	/** A new screenshot becomes a grayscale, watermarked image and a note in the day list. */
	@Test
	public void screenshotBecomesANote() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
		File screenshots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		assertTrue(screenshots.mkdirs());

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FileObserverService.class.getName(), started.getComponent().getClassName());
		FileObserverService service = Robolectric.buildService(FileObserverService.class, started).create().startCommand(0, 1).get();
		screenshot(screenshots, "shot1.png");
		List<DraraLin> notes = waitForNotes(2);
		assertEquals(2, notes.size());

		DraraLin note = notes.get(0);
		assertEquals(Event.USER_CAPTURE, note.getEvent());
		assertEquals(app.getString(R.string.untitled), note.getNote());
		assertEquals(0, note.getState());
		assertEquals(0, note.getCategory().getId());
		assertEquals("me@example.com", note.getOwner());
		File stored = new File(note.getFile());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Draralin"), stored.getParentFile());
		assertTrue(stored.getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
		Bitmap bitmap = BitmapFactory.decodeFile(stored.getAbsolutePath());
		int middle = bitmap.getPixel(200, 100);
		assertTrue(Math.abs(Color.red(middle) - Color.blue(middle)) < 8);
		boolean gold = false;
		for (int x = 50; x < 400 && !gold; x++) {
			for (int y = 250; y < 300 && !gold; y++) {
				int pixel = bitmap.getPixel(x, y);
				gold = Color.red(pixel) - Color.blue(pixel) > 100;
			}
		}
		assertTrue("watermark", gold);

		DayListActivity days = Robolectric.buildActivity(DayListActivity.class).setup().get();
		ListView list = days.getDaylistFragment().getListView();
		TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_number_of_notes);
		assertEquals("2", count.getText().toString());

		Object observer = service.screenCaptureObserver;
		service.onStartCommand(started, 0, 2);
		assertSame(observer, service.screenCaptureObserver);
		Files.write(new File(screenshots, "broken.png").toPath(), new byte[]{1, 2, 3});
		screenshot(screenshots, "shot2.png");
		assertEquals(3, waitForNotes(3).size());
		service.onDestroy();
	}

	/** The service's foreground notification and the app's notifications have a channel. */
	@Test
	public void notificationsHaveAChannel() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		FileObserverService service = Robolectric.buildService(FileObserverService.class).create().get();
		assertNotNull(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

		Utility.sendNotification("DraraLin", "saved", R.drawable.ic_launcher, new Intent(app, DayListActivity.class));
		Notification sent = shadowOf(notifications).getNotification(1);
		assertEquals("saved", shadowOf(sent).getContentText());
		assertNotNull(notifications.getNotificationChannel(sent.getChannelId()));
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = GetLocationService.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** GPS on, the network provider as given. */
	private static ShadowLocationManager providers(Application app, boolean network) {
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		return locations;
	}

	/** Each enabled provider is asked; its first fix drops its listener and the time-out. */
	@Test
	public void locationServiceListensUntilTheFirstFix() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = providers(app, false);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));

		GetLocationService service = Robolectric.buildService(GetLocationService.class).create().startCommand(0, 1).get();
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(0, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertEquals(0.45, (Double) field(service, "batteryLevel"), 1e-9);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		locations.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		try {
			((Timer) field(service, "timeOut")).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 1);
			throw new AssertionError("the time-out is still running");
		} catch (IllegalStateException cancelled) {
			// the time-out timer was cancelled by the fix
		}
	}

	/** With no fix, the time-out drops every listener. */
	@Test
	public void locationTimeOutDropsTheListeners() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = providers(app, true);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		long timeOut = Utility.LocationInquiryTimeOut;
		Utility.LocationInquiryTimeOut = 200;
		try {
			Robolectric.buildService(GetLocationService.class).create().startCommand(0, 1);
		} finally {
			Utility.LocationInquiryTimeOut = timeOut;
		}
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		for (int i = 0; i < 50 && !locations.getLocationUpdateListeners().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}
}
