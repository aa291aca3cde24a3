/*
 * Spinner adapter that renders category rows, each with a name and an icon. The open dropdown
 * shows the category at each position of CategoryFactory's list. The closed spinner always shows
 * the note's current category, whatever position is selected.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalrolix.draralin.R;
import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.DraraLin;

public class CategoryAdaptor extends ArrayAdapter<String> {

	Context context;
	String[] category;
	DraraLin note;
	
	public CategoryAdaptor(Context context, int textViewResourceId,
			String[] category, DraraLin note) {
		// The array passed up only sets how many rows the spinner has; the row content comes from
		// CategoryFactory or the note.
		super(context, textViewResourceId, category);
		this.context = context;
		this.category = category;
		this.note = note;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, null);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return getCustomView(pos, convertView, parent, note);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, DraraLin selectedNote) {
		CategoryClass cc;
		if (selectedNote == null) {
			cc = CategoryFactory.getInstance().getCategoryList().get(position);
		} else {
			cc = selectedNote.getCategory();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, and convertView is never reused.
		View spinnerRow = inflater.inflate(R.layout.spinner_row, parent,
				false);
		CustomTextView main_text = spinnerRow
				.findViewById(R.id.spin_title);
		main_text.setText(cc.getName());

		ImageView left_icon = spinnerRow.findViewById(R.id.spin_image);
		left_icon.setImageResource(cc.getDrawableId());
		return spinnerRow;
	}
}
