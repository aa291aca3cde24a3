/*
 * Lists notes, one full-screen item each: a title, or "Untitled" when the text is empty, date
 * parts, a share button, a delete button and the note's image. The constructor reads the screen
 * size and action bar height once, and every getView uses them to size the image. getCount,
 * getItem and getView read allNoteInfos, which setNoteList can swap without calling
 * notifyDataSetChanged. Images come from, and go into, the DraraLinBmpStore cache keyed by note
 * time, shared with NoteCard. Delete removes the row by time and then asks the hosting
 * NoteListActivity to rebuild its UI.
 */
package com.draralin.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.NoteListActivity;
import com.zalrolix.draralin.R;
import com.draralin.android.db.DraraLin;
import com.draralin.android.util.Utility;

import java.io.File;
import java.util.List;

public class NoteListAdapter extends ArrayAdapter<DraraLin> {

    protected static final String TAG = "NoteListAdapter";
    protected final Activity activity;

    /**
     * Screen size in pixels; actionBarHeight stays 0 when the theme does not resolve
     * actionBarSize, so the image then takes the full screen height.
     */
    int height, width,actionBarHeight;
    protected List<DraraLin> allNoteInfos;
    private boolean withCheckBox = true;

    public NoteListAdapter(Activity activity, List<DraraLin> allNoteInfos, boolean checkBoxVisible) {
        // setNoteList replaces only allNoteInfos. ArrayAdapter's own methods, such as add or
        // remove, still work on the list passed here.
        super(activity, R.layout.list_item_dailyaggregation, allNoteInfos);
        this.activity = activity;
        this.allNoteInfos = allNoteInfos;
        this.withCheckBox = checkBoxVisible;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
        }
    }

    public void setNoteList(List<DraraLin> notes) {
        this.allNoteInfos = notes;
    }

    public List<DraraLin> getNoteList() {
        return allNoteInfos;
    }

    public int getCount() {
        // A null list is treated as empty, but getItem and getView still index the list directly.
        return allNoteInfos != null ? allNoteInfos.size() : 0;
    }

    public DraraLin getItem(int i) {
        return allNoteInfos.get(i);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not reused.
        View itemView = inflater.inflate(R.layout.list_item_note, parent, false);
        final DraraLin note = allNoteInfos.get(position);
        TextView noteTitle = itemView.findViewById(R.id.tv_title);
        if(note.getNote()==null || note.getNote().isEmpty()) {
            noteTitle.setText("Untitled");
        }
        else
        {
            noteTitle.setText(note.getNote());
        }

        TextView tvDate = itemView.findViewById(R.id.tv_date);
        TextView tvDay = itemView.findViewById(R.id.tv_day);
        // getDateFromTime must return at least three strings; the first two are shown in swapped
        // order and the third is shown as the day.
        String[] dates = Utility.getDateFromTime(note.getTime());
        tvDate.setText(dates[1]+" "+dates[0]);
        tvDay.setText(dates[2]);

        TextView tvShare = itemView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v){
                           activity.startActivity(Intent.createChooser(getShareIntent(activity, note), "Share ..."));
                       }
        });
        TextView tvDelete = itemView.findViewById(R.id.tv_delete);
        // Notes owned by "DRARALIN" have no delete button. A null owner throws here.
        if(note.getOwner().equalsIgnoreCase("DRARALIN")) {
            tvDelete.setVisibility(View.GONE);
        }
        else {
            tvDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The activity must be a NoteListActivity, and updateUI runs only when at
                    // least one row was deleted.
                    if( DraraLinApp.getDataSource().deleteNotes(String.valueOf(note.getTime()))>0){
                        Log.d(TAG,"remove note " + note.getTime());
                        ((NoteListActivity)activity).updateUI();
                    }
                }
            });
        }

        ImageView screenShot = itemView.findViewById(R.id.iv_screenshot);
        ViewGroup.LayoutParams layoutParams = screenShot.getLayoutParams();
        // The image fills the screen below the action bar: a 1920-pixel screen with a 168-pixel
        // bar gives 1752.
        layoutParams.height = height-actionBarHeight;

        screenShot.setLayoutParams(layoutParams);

        Bitmap bitmap;
        if( DraraLinBmpStore.getInstance().getDraralinImageMap().get(note.getTime())!=null) {
            bitmap = DraraLinBmpStore.getInstance().getDraralinImageMap().get(note.getTime());
        }
        else {
            bitmap = note.getFile() == null || note.getFile().isEmpty() ? Utility.getBitmapFromDrawable(activity, R.drawable.tutorial) : Utility.getBMPFromFile(note.getFile());

            // Scaled to exactly the screen width and height, so the aspect ratio is not kept; this
            // bitmap then serves later calls for the same note and NoteCard.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            DraraLinBmpStore.getInstance().getDraralinImageMap().put(note.getTime(), bitmap);
        }

        screenShot.setImageBitmap(bitmap);
        return itemView;
    }
    private Intent getShareIntent(Context context, DraraLin note) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, note.getDate());
        i.putExtra(Intent.EXTRA_TEXT, note.getNote());
        // notes without a file have no image to attach
        if (note.getFile() != null && !note.getFile().isEmpty()) {
            i.putExtra(Intent.EXTRA_STREAM, Utility.getFileUri(context, new File(note.getFile())));
        }
        return i;
    }
}
