/*
 * Builds one note's card: an image scaled to the card width, a category spinner, a headline with
 * the note text and price, an edit panel for both, a share icon and a delete icon. createView sets
 * context and the screen size first, because prepareBmp and the setup methods read them. Category,
 * note and price changes are written through DraraLinApp.getDataSource().updateNotes, keyed by the
 * note's time as a string. The image cache in DraraLinBmpStore is keyed by that same time and is
 * also filled by NoteListAdapter. Both delete and swipe-to-dismiss end in a
 * NoteCardDismissCallBack for this note.
 */
package com.draralin.android.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.zalrolix.draralin.RefreshCallBack;
import com.draralin.android.db.CategoryClass;
import com.draralin.android.db.CategoryFactory;
import com.draralin.android.db.DraraLin;
import com.draralin.android.ui.cards.AbstractAsyncCard;
import com.draralin.android.ui.cards.CardHelper;
import com.draralin.android.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class NoteCard extends AbstractAsyncCard{

    protected static final String TAG = "NoteCard";
    private DraraLin note;
    private String title;
    private int height, width;
    private View deleteIconView;
    /**
     * Passed to startActivityForResult when sharing, so the hosting activity receives this code in
     * onActivityResult.
     */
    private int requestId = 10001;
    RefreshCallBack mCallbacks;
    
    public NoteCard(DraraLin note, RefreshCallBack mCallbacks){
        super();
        this.note = note;
        this.mCallbacks = mCallbacks;
    }
    
    @Override
    protected String getTitle() {
        // The date must contain at least one "/", or data[1] throws; only the first two parts are
        // shown, joined by a space.
        String[] data = note.getDate().split("/");
        return data[0]+" "+data[1];
    }
    
    /**
     * setup the right bottom icon
     */
    @Override
    protected void setupRightIcon(View lview) {
        if(lview!= null){
            lview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> arguments = new HashMap<String, String>();
                    arguments.put("action", "share note ");
                    Utility.flurryLog("share note", arguments);
                    MobclickAgent.onEvent(DraraLinApp.getContext(), "share note");

                    // Analytics events are logged on every tap, even when no share intent is
                    // built; when getShareEmailIntent returns null, nothing is started.
                    if(Utility.getShareEmailIntent(context, note) != null){
                        //The calling activity will get onActivityResult()
                        context.startActivityForResult(Intent.createChooser(Utility.getShareEmailIntent(context, note),"Mail to ..."), requestId);
                    }
                }
            });
        }
    }

    protected void setupDeleteIcon(View lview) {
        if(lview != null){
            lview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete icon calls onDismiss on the root view at once, with no animation
                    // and no isDismissable check, unlike a swipe.
                    getSwipeCallback().onDismiss(cardRootView);
                }
            });    
        }
    }
    
    @Override
    protected void createView(LayoutInflater inflater, LinearLayout mLayout) {
        try {
            // The activity must be set before prepareBmp and setupTitle, which both use context;
            // width must be set before prepareBmp scales the image.
            context = this.getActivity();
            
            int [] metrics = Utility.getScreenSize(context);
            height = metrics[0];
            width = metrics[1];

            CardHelper container = new CardHelper(context,inflater,mLayout);
            
            PinchImageView mImageView = new PinchImageView(context);

            mImageView.setImageBitmap(prepareBmp());
            container.addView(mImageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run even when building the image throws above, so the card still gets its title,
        // text, edit panel and swipe handling, only without the picture.
        setupTitle();
        setupHeadLine();
        setupHelperView();
        deleteIconView = cardRootView.findViewById(R.id.card_delete_id);
        // The root view must be a SwipeInterceptingLinearLayout for the cast on the next line,
        // which routes swipes to the same dismiss callback.
        setupDeleteIcon(deleteIconView);
        ((SwipeInterceptingLinearLayout) cardRootView).setSwipeCallback(getSwipeCallback());
    }

    private void setupTitle() {
        // Names are placed by category id, not list order, so ids must run from 0 to size-1
        // without gaps; an id at or past size throws, and a missing id leaves a null entry.
        String[] list= new String[CategoryFactory.getInstance().getCategoryList().size()];
        for (CategoryClass cat: CategoryFactory.getInstance().getCategoryList()){
            list[cat.getId()] = cat.getName();
        }

        Spinner spinner = cardRootView.findViewById(R.id.spinner_category);
        final CategoryAdaptor mAdapter = new CategoryAdaptor(context, R.layout.spinner_row,list,note);
        spinner.setAdapter(mAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes the category list in list order, and choosing the category
                // with id 0 writes nothing.
                if(CategoryFactory.getInstance().getCategoryList().get(position).getId()==0){
                    return;
                }
                Map<String, String> arguments = new HashMap<String, String>();
                arguments.put("action", "change category to "+String.valueOf(CategoryFactory.getInstance().getCategoryList().get(position)));
                Utility.flurryLog("Update Category", arguments);

                ContentValues args = new ContentValues();
                args.put("category", CategoryFactory.getInstance().getCategoryList().get(position).getId());
                // The in-memory note and the spinner change only after the database reports at
                // least one updated row.
                if(DraraLinApp.getDataSource().updateNotes(String.valueOf(note.getTime()),args)>0) {
                    Log.d(TAG, "user set category = " + String.valueOf(CategoryFactory.getInstance().getCategoryList().get(position)));

                    note.setCategory(CategoryFactory.getInstance().getCategoryList().get(position));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void setupHeadLine() {
        CustomTextView cardHeadline = cardRootView.findViewById(R.id.card_headline_content);
        cardHeadline.setText(note.getNote());
        CustomTextView headlinePrice = cardRootView.findViewById(R.id.card_headline_price);
        headlinePrice.setText(Utility.getCurrency(note.getPrice()));
    }

    private void setupHelperView() {
        //Note
        CustomEditText editNote = cardRootView.findViewById(R.id.et_add_note_content);
        editNote.setText(note.getNote());
        //Price
        final CustomEditText editPrice = cardRootView.findViewById(R.id.et_add_note_price);
        // Drops the first character of the formatted price, so a one-character symbol prefix, as
        // in "$12.50", leaves "12.50" for editing.
        editPrice.setText(Utility.getCurrency(note.getPrice()).substring(1));
        
        //Cancel
        CustomTextView cancel = cardRootView.findViewById(R.id.card_add_note_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAboutView();
            }
        });
        //Done
        CustomTextView done = cardRootView.findViewById(R.id.card_add_note_ok);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText textView = cardRootView.findViewById(R.id.et_add_note_content);
                // The price is read in the locale's number format, the one the field is filled in.
                // Text that does not parse is logged and saved as a price of 0.
                float newPrice = 0;
                try {
                    // NumberFormat.parse reads from the start and stops at the first character it
                    // cannot use, so "12.50abc" gives 12.5 instead of failing.
                    newPrice = NumberFormat.getNumberInstance().parse(editPrice.getText().toString()).floatValue();
                }catch (Exception e){
                    Log.e(TAG,e.getLocalizedMessage());
                }
                ContentValues values = new ContentValues();
                values.put("note",textView.getText().toString());
                values.put("price",newPrice);
                // If no row is updated, the panel stays open and no refresh is requested; on
                // success onRefresh("0") asks the owner to reload.
                if( DraraLinApp.getDataSource().updateNotes(String.valueOf(note.getTime()),values)>0)
                {
                    hideAboutView();
                    mCallbacks.onRefresh("0");
                }
            }
        });
    }

    @Override
    protected int getIconId() {
        return 0;
    }

    private Bitmap prepareBmp() {
        Bitmap bm;
        // A bitmap already cached by NoteListAdapter is screen-sized and is used as is, not
        // rescaled to the card width.
        if(DraraLinBmpStore.getInstance().getDraralinImageMap().get(note.getTime())!=null) {
            bm = DraraLinBmpStore.getInstance().getDraralinImageMap().get(note.getTime());
        }
        else {
            bm = note.getFile() == null || note.getFile().isEmpty() ? Utility.getBitmapFromDrawable(context, R.drawable.tutorial) : Utility.getBMPFromFile(note.getFile());

            int oldWidth = bm.getWidth();
            int oldHeight = bm.getHeight();
            float cardMargin = context.getResources().getDimension(R.dimen.card_view_margin);
            // The margin is cut to an int before doubling, and the height keeps the aspect ratio:
            // width 1080, margin 16 gives 1048, and a 2000x1500 image becomes 1048x786.
            int newWidth = width - ((int)cardMargin * 2);
            int newHeight = (newWidth * oldHeight)/oldWidth;
            bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            DraraLinBmpStore.getInstance().getDraralinImageMap().put(note.getTime(),bm);
        }
        return  bm;
    }

    private SwipeInterceptingLinearLayout.OnDismissCallback getSwipeCallback() {
        // Each call builds a new callback, so the delete icon and the swipe layout hold separate
        // instances for the same note.
        return new NoteCardDismissCallBack(note);
    }

    @Override
    protected boolean hasAbouts() {
        return true;
    }

    @Override
    protected void load() {

    }
}
