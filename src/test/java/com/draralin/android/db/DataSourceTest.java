package com.draralin.android.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolix.draralin.DraraLinApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	/** A version 1 database gets the category column, its rows category 0; a closed source opens again. */
	@Test
	public void upgradeFromVersionOneAddsTheCategory() {
		Context context = RuntimeEnvironment.getApplication();
		DraraLinApp.getDataSource().close();
		context.deleteDatabase("draralin.db");
		SQLiteDatabase old = context.openOrCreateDatabase("draralin.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE table_screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, time LONG, date text, location text,"
				+ " longitude text, latitude text, owner text, event text, receiptnumber text, note text, state LONG,"
				+ " price REAL, file text)");
		old.execSQL("INSERT INTO table_screen (time, date, event, note, state, price) VALUES (5, 'May 1/2015/Friday', 'USER_CAPTURE', 'old', 0, 3)");
		old.setVersion(1);
		old.close();

		DataSource dataSource = new DataSource(context);
		dataSource.open();
		List<DraraLin> notes = dataSource.getAllNotes();
		assertEquals(1, notes.size());
		assertEquals(0, notes.get(0).getCategory().getId());
		assertEquals(1, dataSource.getAllDailyAggregation(notes.get(0).getCategory()).size());

		DraraLinApp.getDataSource().open();
		assertEquals(1, DraraLinApp.getDataSource().getAllNotes().size());
	}

	/** Rows are keyed by time: updates and deletes reach every row of that time, and only those. */
	@Test
	public void updatesAndDeletesByTime() {
		DataSource dataSource = DraraLinApp.getDataSource();
		DraraLin note = new DraraLin();
		note.setEvent(Event.USER_CAPTURE);
		note.setCategory(CategoryFactory.getInstance().getCategoryList().get(2));
		note.setTime(7);
		note.setDate("May 1/2015/Friday");
		dataSource.saveNote(note);
		dataSource.saveNote(note);

		assertEquals(2, dataSource.updateNotes("7", DBHelper.COLUMN_NOTE, 12));
		assertEquals("12", dataSource.getAllNotes("May 1/2015/Friday").get(1).getNote());
		assertEquals(0, dataSource.getAllNotes("May 1/2015/Friday", CategoryFactory.getInstance().getCategoryList().get(1)).size());
		assertEquals(2, dataSource.deleteNotes("7"));
		assertEquals(1, dataSource.getAllNotes().size());
	}
}
