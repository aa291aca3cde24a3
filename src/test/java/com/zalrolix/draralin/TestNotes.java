package com.zalrolix.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.DraraLin;
import com.draralin.android.db.Event;
import com.draralin.android.ui.SwipeInterceptingLinearLayout;
import com.draralin.android.util.Utility;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Test helper: notes saved through the app's DataSource, and the cards a screen shows. */
final class TestNotes {
	/** 5 and 6 January 2026, noon UTC. */
	static final long DAY_A = 1767614400000L;
	static final long DAY_B = DAY_A + 24 * 3600 * 1000L;

	static DraraLin save(long time, int category, float price, String text, String file) {
		DraraLin note = new DraraLin();
		note.setTime(time);
		note.setDate(Utility.convertToDate(time));
		note.setEvent(Event.USER_CAPTURE);
		note.setOwner("me@example.com");
		note.setNote(text);
		note.setPrice(price);
		note.setState(Constants.NOTESTATE.ACTIVE.ordinal());
		note.setCategory(CategoryFactory.getInstance().getCategoryList().get(category));
		note.setFile(file);
		DraraLinApp.getDataSource().saveNote(note);
		return note;
	}

	private static Path storage;

	/**
	 * Public folders under external storage, as on a device (Robolectric keeps them apart), in one
	 * folder for all tests, since FileProvider keeps the first root it sees.
	 */
	static void deviceStorage() throws IOException {
		if (storage == null) {
			storage = Files.createTempDirectory("draralin-storage");
		}
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
	}

	/** The text of the TextView with this id under the view. */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The card roots under a screen's view, in order. */
	static List<View> cards(View root) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> cards = new ArrayList<>();
		collect(root, cards);
		return cards;
	}

	private static void collect(View view, List<View> cards) {
		if (view instanceof SwipeInterceptingLinearLayout) {
			cards.add(view);
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), cards);
			}
		}
	}

	private TestNotes() {
	}
}
