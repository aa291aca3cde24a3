/*
 * Exercises one note card in NoteListActivity. The @Before method stores a category-1 note on
 * DAY_A that points to an empty image file, then opens the list for that date with category 0,
 * under which the note shows. Tests act on the card's spinner, edit panel, touch swipe, delete and
 * share views. They then read the stored note again through the app's data source and look the
 * card up again, since a save refreshes the list. Idling the main looper lets posted work,
 * animations and dialogs finish before assertions, and request code 10001 links sharing to the
 * rating dialog.
 */
package com.zalrolix.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draralin.android.db.DraraLin;
import com.draralin.android.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoteCardTest {
	private final String day = Utility.convertToDate(TestNotes.DAY_A);
	/**
	 * The screen each test acts on; it is rebuilt before every test.
	 */
	private NoteListActivity activity;

	@Before
	public void openTheDay() throws Exception {
		TestNotes.deviceStorage();
		// createNewFile makes an empty file at the path getOutputMediaFile derives from DAY_A, so
		// the note refers to a file that exists in the storage set up just before.
		File image = Utility.getOutputMediaFile(TestNotes.DAY_A);
		image.createNewFile();
		TestNotes.save(TestNotes.DAY_A, 1, 2.5f, "bus", image.getAbsolutePath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteListActivity.class)
				.putExtra("date", day).putExtra("category", 0);
		activity = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
	}

	/**
	 * The card is looked up again on every call, after TestNotes.cards idles the looper, so views
	 * rebuilt by a refresh are the ones seen.
	 */
	private View card() {
		return TestNotes.cards(activity.getWindow().getDecorView()).get(0);
	}

	/**
	 * The note is read afresh from the data source on each call; it is the day's only note unless
	 * a test adds more.
	 */
	private DraraLin row() {
		return DraraLinApp.getDataSource().getAllNotes(day).get(0);
	}

	/**
	 * Advances the main looper's clock by two seconds so that delayed work such as the return
	 * animation and dialog display runs before assertions.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The spinner's category is written to the note's row. */
	@Test
	public void spinnerWritesTheCategory() {
		Spinner spinner = card().findViewById(R.id.spinner_category);
		// The spinner's listener only fires once the looper runs, hence settle before the row is
		// expected to hold category id 3.
		spinner.setSelection(3);
		settle();
		assertEquals(3, row().getCategory().getId());
	}

	/** Done saves text and price (as the field shows it; 0 when it does not parse) and refreshes; Cancel closes. */
	@Test
	public void editPanelSavesOrCancels() {
		View card = card();
		// Clicking the body opens the edit panel. Cancel hides it and leaves the stored text "bus"
		// even though the fields were edited.
		card.findViewById(R.id.card_body_id).performClick();
		View panel = card.findViewById(R.id.help_card_body_id);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((EditText) card.findViewById(R.id.et_add_note_content)).setText("lunch");
		((EditText) card.findViewById(R.id.et_add_note_price)).setText("12.5");
		card.findViewById(R.id.card_add_note_cancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("bus", row().getNote());

		// Reopening keeps "lunch" and "12.5" in the fields, so OK writes them: the note becomes
		// "lunch" at 12.5, and the refreshed headline shows it.
		card.findViewById(R.id.card_body_id).performClick();
		card.findViewById(R.id.card_add_note_ok).performClick();
		assertEquals("lunch", row().getNote());
		assertEquals(12.5f, row().getPrice(), 0f);
		assertEquals("lunch", TestNotes.text(card(), R.id.card_headline_content));

		((EditText) card().findViewById(R.id.et_add_note_price)).setText("1234.5");
		card().findViewById(R.id.card_add_note_ok).performClick();
		assertEquals("1,234.50", TestNotes.text(card(), R.id.et_add_note_price));
		card().findViewById(R.id.card_add_note_ok).performClick();
		assertEquals(1234.5f, row().getPrice(), 0f);

		((EditText) card().findViewById(R.id.et_add_note_price)).setText("twelve");
		card().findViewById(R.id.card_add_note_ok).performClick();
		assertEquals(0f, row().getPrice(), 0f);
	}

	/**
	 * Builds a single-pointer event at (x, 10) with down and event times of now, sends it through
	 * the view's touch dispatch, then returns it to the pool.
	 */
	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A swipe past half the card asks; No puts it back at rest; the delete icon and Yes delete. */
	@Test
	public void swipeOrDeleteIconAsksBeforeDeleting() {
		View card = card();
		// The card must be laid out (width > 0) for the drag distances of 0.3 and 0.6 of its width
		// to mean anything. Passing half the width makes the dragged card rotate, and the release
		// asks for confirmation.
		float width = card.getWidth();
		assertTrue(width > 0);
		touch(card, MotionEvent.ACTION_DOWN, 5);
		touch(card, MotionEvent.ACTION_MOVE, 5 + width * 0.3f);
		touch(card, MotionEvent.ACTION_MOVE, 5 + width * 0.6f);
		assertTrue(card.getRotation() != 0);
		touch(card, MotionEvent.ACTION_UP, 5 + width * 0.6f);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_record), shadowOf(dialog).getMessage().toString());
		// No, the negative button, returns the card to rest: no translation, no rotation, full
		// alpha, and the note stays stored.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(0f, card.getTranslationX(), 0f);
		assertEquals(0f, card.getRotation(), 0f);
		assertEquals(1f, card.getAlpha(), 0f);
		assertEquals(1, DraraLinApp.getDataSource().getAllNotes(day).size());

		// The delete icon asks the same question; Yes hides the card and removes the note from the
		// data source.
		card.findViewById(R.id.card_delete_id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.GONE, card.getVisibility());
		assertTrue(DraraLinApp.getDataSource().getAllNotes(day).isEmpty());
	}

	/** Share starts a chooser of an email with the image through the FileProvider. */
	@Test
	public void shareSendsTheImageByEmail() {
		// Share starts a chooser for a result with request code 10001, wrapping an ACTION_SEND
		// whose stream is a content URI under the app's FileProvider authority.
		card().findViewById(R.id.card_share_id).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10001, forResult.requestCode);
		Intent started = forResult.intent;
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("com.zalrolix.draralin.provider", stream.getAuthority());

		// getShareIntent builds the same URI for the stored row, tying the card's share to that
		// helper.
		Intent share = Utility.getShareIntent(activity, row());
		assertEquals(stream, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** A note without a file has nothing to share. */
	@Test
	public void noteWithoutFileSharesNothing() {
		// Today's date has no note, so the list shows its welcome card, which has no file; share
		// then shows the nothing_to_share toast and starts nothing.
		Intent intent = new Intent(activity, NoteListActivity.class)
				.putExtra("date", Utility.convertToDate(System.currentTimeMillis())).putExtra("category", 0);
		Activity welcome = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
		TestNotes.cards(welcome.getWindow().getDecorView()).get(0).findViewById(R.id.card_share_id).performClick();
		assertEquals(activity.getString(R.string.nothing_to_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(welcome).getNextStartedActivityForResult());
	}

	/**
	 * The dialog shows only on some returns from sharing. This replays cancelled results with code
	 * 10001 until a dialog appears and gives up after 500 tries, returning null if none did.
	 */
	private AlertDialog rateDialog() {
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Back from the email, one time in five, the rate dialog: Later closes, OK opens the market. */
	@Test
	public void rateDialogAfterSharing() {
		// Fifty RESULT_OK returns bring no dialog, so only a cancelled return can lead to it.
		for (int i = 0; i < 50; i++) {
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, null);
		}
		assertNull(ShadowDialog.getLatestDialog());

		AlertDialog dialog = rateDialog();
		// The prompt label's text carries five inline ImageSpan images.
		Spanned prompt = (Spanned) ((TextView) dialog.findViewById(R.id.version_label)).getText();
		assertEquals(5, prompt.getSpans(0, prompt.length(), ImageSpan.class).length);
		dialog.findViewById(R.id.later_button).performClick();
		assertTrue(!dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Clearing the latest dialog makes rateDialog wait for a new one instead of returning the
		// one just closed.
		ShadowDialog.reset();
		// OK starts ACTION_VIEW on the market details page for the app's package.
		rateDialog().findViewById(R.id.ok_button).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zalrolix.draralin", market.getDataString());
	}
}
