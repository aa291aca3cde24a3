/*
 * Drives the day list and note list screens under Robolectric against three saved notes: two on
 * DAY_A in category 1 and one on DAY_B in category 2. Each test builds DayListActivity and
 * switches categories through menu items. It reads the fragment's aggregated days and freshly
 * inflated rows, then follows the started intent into NoteListActivity. The sw600dp-land tests get
 * a layout with a detail container beside the list. The row and card counts asserted follow from
 * the three saves in the @Before method.
 */
package com.zalrolix.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.draralin.android.db.DailyAggregation;
import com.draralin.android.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DayListTest {
	/**
	 * These are the date strings the app stores for the two timestamps, compared with
	 * DailyAggregation.getDate and with the "date" extra.
	 */
	private final String dayA = Utility.convertToDate(TestNotes.DAY_A);
	private final String dayB = Utility.convertToDate(TestNotes.DAY_B);

	/**
	 * Runs before each test. The second note is 1000 ms after DAY_A, so it falls on the same date,
	 * and the card assertions expect it ("train") ahead of the earlier "bus".
	 */
	@Before
	public void notes() {
		TestNotes.save(TestNotes.DAY_A, 1, 2.5f, "bus", "");
		TestNotes.save(TestNotes.DAY_A + 1000, 1, 1.5f, "train", "");
		TestNotes.save(TestNotes.DAY_B, 2, 4f, "book", "");
	}

	/**
	 * Passing a null convertView makes the adapter inflate a fresh row, so any position can be
	 * read whether or not the ListView has laid it out.
	 */
	private static String rowText(ListView list, int position, int id) {
		return TestNotes.text(list.getAdapter().getView(position, null, list), id);
	}

	/** "All" lists every date, a category only its own, an empty one a row for today. */
	@Test
	public void dayListFollowsCategory() {
		// setup() takes the activity through create, start and resume, so the fragment has already
		// loaded its aggregation list before it is read.
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class).setup().get();
		List<DailyAggregation> days = activity.getDaylistFragment().dailyAggregationList;
		assertEquals(3, days.size());

		// Menu item 1 selects category 1, which leaves only DAY_A, with 2 notes summing to 2.5 +
		// 1.5 = 4, formatted through getCurrency as the row formats it.
		shadowOf(activity).clickMenuItem(1);
		ListView list = activity.getDaylistFragment().getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(dayA, activity.getDaylistFragment().dailyAggregationList.get(0).getDate());
		assertEquals("2", rowText(list, 0, R.id.tv_number_of_notes));
		assertEquals(Utility.getCurrency(4f), rowText(list, 0, R.id.tv_sum_of_price));
		assertEquals("Monday", rowText(list, 0, R.id.tv_day));

		// Category 3 has no notes, so the list holds a single placeholder row titled
		// no_note_found, dated with the current clock's date.
		shadowOf(activity).clickMenuItem(3);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.no_note_found), rowText(list, 0, R.id.tv_title));
		assertEquals(Utility.convertToDate(System.currentTimeMillis()), activity.getDaylistFragment().dailyAggregationList.get(0).getDate());
	}

	/** A tap opens the day's cards in NoteListActivity; an empty day shows the EmptyCard. */
	@Test
	public void tapOpensTheDaysCards() {
		DayListActivity days = Robolectric.buildActivity(DayListActivity.class).setup().get();
		shadowOf(days).clickMenuItem(1);
		ListView list = days.getDaylistFragment().getListView();
		// The click goes to the fragment's item handler, which starts NoteListActivity with the
		// row's date and the selected category as extras.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(days).getNextStartedActivity();
		assertEquals(NoteListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(dayA, intent.getStringExtra("date"));
		assertEquals(1, intent.getIntExtra("category", -1));

		// Feeding the captured intent into a new NoteListActivity replays the tap's navigation;
		// DAY_A's two category-1 notes give two cards, the later one first.
		NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
		List<View> cards = TestNotes.cards(notes.getWindow().getDecorView());
		assertEquals(2, cards.size());
		assertEquals("train", TestNotes.text(cards.get(0), R.id.card_headline_content));

		// After menu item 2 no note of DAY_A is left, so one empty card carrying no_note_found
		// remains.
		shadowOf(notes).clickMenuItem(2);
		cards = TestNotes.cards(notes.getWindow().getDecorView());
		assertEquals(1, cards.size());
		assertEquals(notes.getString(R.string.no_note_found), TestNotes.text(cards.get(0), R.id.card_headline_content));

		// Up is consumed (Robolectric keeps no task to navigate up in)
		assertTrue(shadowOf(notes).clickMenuItem(android.R.id.home));
	}

	/** On a large screen the first day's cards show beside the list; a tap replaces them. */
	@Test
	@Config(qualifiers = "sw600dp-land")
	public void twoPanesShowCardsBesideTheList() {
		// In the large landscape layout the detail container exists, and the first row's detail is
		// shown at once, here as a single welcome card.
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class).setup().get();
		View detail = activity.findViewById(R.id.day_detail_container);
		assertNotNull(detail);
		List<View> cards = TestNotes.cards(detail);
		assertEquals(1, cards.size());
		assertEquals(activity.getString(R.string.welcome), TestNotes.text(cards.get(0), R.id.card_headline_content));

		ListView list = activity.getDaylistFragment().getListView();
		// Clicking position 2 loads DAY_A's cards into the same container, replacing the welcome
		// card with the two notes.
		list.performItemClick(list.getChildAt(2), 2, 2);
		cards = TestNotes.cards(detail);
		assertEquals(2, cards.size());
		assertEquals("train", TestNotes.text(cards.get(0), R.id.card_headline_content));
	}

	/** The empty card and the empty day's row open the camera. */
	@Test
	@Config(qualifiers = "sw600dp-land")
	public void emptyPlaceholdersOpenTheCamera() throws Exception {
		// Gives the app an external storage folder before the camera is requested.
		TestNotes.deviceStorage();
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class).setup().get();
		// With category 3 empty, the only row is the placeholder, and clicking it starts an image
		// capture for a result instead of opening the note list.
		shadowOf(activity).clickMenuItem(3);
		ListView list = activity.getDaylistFragment().getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// The intent is built by hand for category 3 on DAY_A, where no note exists, so the single
		// card is the empty one, and a click on its body also starts a capture.
		Intent intent = new Intent(activity, NoteListActivity.class).putExtra("date", dayA).putExtra("category", 3);
		NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
		TestNotes.cards(notes.getWindow().getDecorView()).get(0).findViewById(R.id.card_body_id).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(notes).getNextStartedActivityForResult().intent.getAction());
	}
}
