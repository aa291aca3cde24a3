package com.zalrolix.draralin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.DraraLin;
import com.draralin.android.ui.EmptyCard;
import com.draralin.android.ui.NoteCard;
import com.draralin.android.ui.cards.CardHolder;

import java.util.List;

/**
 * One day's notes as cards, in a scrolling column. The activity's onRefresh, called when the
 * fragment resumes, chooses the day; the argument "category" gives the category until then.
 */
public class NoteListFragment2 extends Fragment {
	private CategoryClass category;
	private CardHolder cardHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int categoryId = getArguments() == null ? 0 : getArguments().getInt("category", 0);
		category = CategoryFactory.getInstance().getCategoryList().get(categoryId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout cards = new LinearLayout(getActivity());
		cards.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(cards);
		cardHolder = new CardHolder(getActivity(), cards);
		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((RefreshCallBack) getActivity()).onRefresh("0");
	}

	public void updateUI(String date) {
		updateUI(date, category);
	}

	/**
	 * Category 0 shows every note of the day, any other only its own; no note gives one EmptyCard.
	 */
	public void updateUI(String date, CategoryClass category) {
		this.category = category;
		List<DraraLin> notes = category.getId() == 0
				? DraraLinApp.getDataSource().getAllNotes(date)
				: DraraLinApp.getDataSource().getAllNotes(date, category);
		RefreshCallBack callBack = (RefreshCallBack) getActivity();
		cardHolder.removeAll();
		if (notes.isEmpty()) {
			DraraLin empty = new DraraLin();
			empty.setDate(date);
			empty.setNote(getString(R.string.no_note_found));
			empty.setCategory(category);
			cardHolder.addCard(new EmptyCard(empty, callBack));
		}
		for (DraraLin note : notes) {
			cardHolder.addCard(new NoteCard(note, callBack));
		}
	}

	/**
	 * Cards have no activated state, so there is nothing to change.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
	}
}
