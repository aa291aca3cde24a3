/*
 * Card that shows one note with a category spinner, the note's text and its price, and opens the
 * camera when its body is tapped. createView reads the screen size and sets up the card through
 * CardHelper. It then fills the spinner and the headline from cardRootView. Choosing a category
 * writes it to the database and updates the note in memory.
 */
package com.draralin.android.ui;

import android.content.ContentValues;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalrolix.draralin.BaseActivity;
import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.zalrolix.draralin.RefreshCallBack;
import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.DraraLin;
import com.draralin.android.ui.cards.AbstractAsyncCard;
import com.draralin.android.ui.cards.CardHelper;
import com.draralin.android.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class EmptyCard extends AbstractAsyncCard {

	protected static final String TAG = "NoteCard";
	private String title;
	private int width,height;
	private DraraLin note;
	RefreshCallBack mCallbacks;
	
	public EmptyCard(DraraLin note, RefreshCallBack mNoteUpdateInterface){
		this.note = note;
		mCallbacks = mNoteUpdateInterface;
	}

	@Override
	protected int getIconId() {
		return 0;
	}

	@Override
	protected String getTitle() {
		// The title joins the first two slash-separated parts of the note's date with a space, so
		// the date needs at least two parts.
		String[] date = note.getDate().split("/");
		return date[0]+" "+date[1];
	}

	@Override
	protected boolean hasAbouts() {
		return true;
	}
	
	@Override
	protected void createView(LayoutInflater inflater, LinearLayout stack) {
		try {
			context = this.getActivity();
			int[] screen = Utility.getScreenSize(context);
			height = screen[0];
			width = screen[1];	
			new CardHelper(context, inflater, stack);			
		} catch (Exception e) {
			// A failure here is only printed, and setupTitle and setupHeadLine still run.
			e.printStackTrace();
		}
		setupTitle();	
		setupHeadLine();
		LinearLayout body = cardRootView.findViewById(R.id.card_body_id);
		// Both screens are BaseActivity, which opens the camera.
		body.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				((BaseActivity)context).clickCamera();
			}
		});
	}
	
	@Override
	protected void load() {
		
	}

	@Override
	protected void setupRightIcon(View v) {		
		
	}
	
	private void setupTitle() {
		 
	        // Names are placed by category id, not by list order, so ids must run from 0 to size-1
	        // without repeats. A larger id throws ArrayIndexOutOfBoundsException, and a missing id
	        // leaves a null entry.
	        String[] items = new String[CategoryFactory.getInstance().getCategoryList().size()];
	        for(CategoryClass category : CategoryFactory.getInstance().getCategoryList()){
	        	items[category.getId()] =  category.getName();
	        }        
	        Spinner spinner = cardRootView.findViewById(R.id.spinner_category);
	        // Passing the note makes the closed spinner show the note's own category, so the
	        // notifyDataSetChanged below is what refreshes it.
	        final CategoryAdaptor adpt = new CategoryAdaptor(context, R.layout.spinner_row, items, note);
	        spinner.setAdapter(adpt);
	        spinner
	        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	                public void onItemSelected(
	                        AdapterView<?> parent, View v,
	                        int position, long id)
	                {	
	                	// Selecting the category with id 0 writes nothing, including when the
	                	// spinner reports its first selection at position 0 and that entry has id
	                	// 0.
	                	if(CategoryFactory.getInstance().getCategoryList().get(position).getId() != 0){
		                	Map<String, String> params = new HashMap<String, String>();
		                    params.put("action", "change category to " +String.valueOf(CategoryFactory.getInstance().getCategoryList().get(position)));                    
		                    Utility.flurryLog("Update Category", params);
		                    ContentValues cv = new ContentValues();
		                    cv.put("category", CategoryFactory.getInstance().getCategoryList().get(position).getId());
		                    // Rows are matched by the note's time as a string, and the in-memory
		                    // note changes only when at least one row was updated.
		                    if(DraraLinApp.getDataSource().updateNotes(String.valueOf(note.getTime()), cv) > 0){
		                    	Log.d(TAG, "user set category = " +String.valueOf(CategoryFactory.getInstance().getCategoryList().get(position)));
		                    	note.setCategory(CategoryFactory.getInstance().getCategoryList().get(position));
		                    	adpt.notifyDataSetChanged();
		                    }                   		                    	
	                	}
	                }
	                
	                public void onNothingSelected(AdapterView<?> parent)
	                {
	                    
	                }
	        });	
	    }
	
	private void setupHeadLine(){
		CustomTextView headline = cardRootView.findViewById(R.id.card_headline_content);
		headline.setText(note.getNote());
		CustomTextView price = cardRootView.findViewById(R.id.card_headline_price);
		price.setText(Utility.getCurrency(note.getPrice()));
	}

}
