package com.zalrolix.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.EditText;
import android.widget.TextView;

import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.CategoryFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest {

	/** CategoryFactory is built again from preferences, as at the next start of the app. */
	@After
	public void rebuildCategories() throws Exception {
		Field instance = CategoryFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static SubMenu categories(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(3, menu.size());
		assertEquals(activity.getString(R.string.camera), menu.getItem(0).getTitle().toString());
		assertEquals(activity.getString(R.string.screen_capture), menu.getItem(1).getTitle().toString());
		return menu.getItem(2).getSubMenu();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.getActionBar().getCustomView()).getText().toString();
	}

	/** Both screens list every category with its icon, then "new category"; a choice reloads. */
	@Test
	public void bothScreensListTheCategories() {
		List<CategoryClass> all = CategoryFactory.getInstance().getCategoryList();
		Activity days = Robolectric.buildActivity(DayListActivity.class).setup().get();
		Intent intent = new Intent(days, NoteListActivity.class).putExtra("date", "January 5/2026/Monday");
		Activity notes = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
		for (Activity activity : new Activity[]{days, notes}) {
			SubMenu subMenu = categories(activity);
			assertEquals(all.size() + 1, subMenu.size());
			for (CategoryClass category : all) {
				assertEquals(category.getName(), subMenu.getItem(category.getId()).getTitle().toString());
				assertNotNull(subMenu.getItem(category.getId()).getIcon());
			}
			assertEquals(activity.getString(R.string.new_category), subMenu.getItem(all.size()).getTitle().toString());

			shadowOf(activity).clickMenuItem(4);
			assertEquals(all.get(4).getName(), title(activity));
			assertEquals(all.get(4), ((BaseActivity) activity).getCurrentCategory());
		}
	}

	/** The new category is capitalised, shows in the menu and is kept; empty text adds nothing. */
	@Test
	public void newCategoryIsAddedAndKept() throws Exception {
		DayListActivity days = Robolectric.buildActivity(DayListActivity.class).setup().get();
		int size = CategoryFactory.getInstance().getCategoryList().size();
		shadowOf(days).clickMenuItem(size);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("gROCERY bills");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SubMenu subMenu = categories(days);
		assertEquals("Grocery bills", subMenu.getItem(size).getTitle().toString());
		assertEquals(size + 2, subMenu.size());

		rebuildCategories();
		assertEquals("Grocery bills", CategoryFactory.getInstance().getCategoryList().get(size).getName());
		assertEquals(R.drawable.ic_coll_unknow, CategoryFactory.getInstance().getCategoryList().get(size).getDrawableId());

		Intent intent = new Intent(days, NoteListActivity.class).putExtra("date", "January 5/2026/Monday");
		NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
		shadowOf(notes).clickMenuItem(size + 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(size + 1, CategoryFactory.getInstance().getCategoryList().size());
		assertEquals(size + 2, categories(notes).size());
	}
}
