/*
 * Builds list-style rows inside a given LinearLayout. Each addRow overload resolves resource ids
 * into a drawable and strings, then builds a Row from the card_line_item layout. Before appending
 * the row, it inserts a dotted separator if any row is already present. A Row can carry a type
 * string, which serves as a default-preferences key. isFirstTime reads it as true until the row's
 * click handler stores false. removeRows undoes rows from the end by counting each row as two
 * views, the row plus its line.
 */
package com.draralin.android.ui.cards;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;

public class CardHelper {

    private LayoutInflater inflater;
    private LinearLayout root;
    private Resources resources;
    /**
     * Set once the first row is added and reset by removeRows. It decides whether the next row
     * needs a separator above it.
     */
    private boolean atLeastOneAdded;

    public static class Row {
        /**
         * Used as the preferences key in isFirstTime and in the click wrapper. getType reports
         * null as an empty string.
         */
        private String type;

        public LinearLayout rowView;

        public ImageView iconImageView;
        public TextView titleView;
        public TextView summaryView;
        public ImageView rightImageView;
        public TextView rightTextView;

        public void setSummaryText(CharSequence text){
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(text);
        }

        /**
         * Turns the summary into a colored bar of the row_guage_height dimension instead of text.
         * The summary becomes visible even when the row was built with a null summary.
         */
        private void makeSummaryViewGauge(int color) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setBackgroundColor(color);
            summaryView.setHeight(summaryView.getContext().getResources().getDimensionPixelSize(R.dimen.row_guage_height));
        }

        public Row(LayoutInflater inflater, Drawable leftImageDrawable,
                   String title, String summary, int rightImage, String rightTextStr, View.OnClickListener listener) {

            rowView = (LinearLayout) inflater.inflate(R.layout.card_line_item, null);
            rowView.setBackgroundResource(R.drawable.customized_button);

            iconImageView = rowView.findViewById(R.id.main_card_line_image_id);
            titleView = rowView.findViewById(R.id.main_card_line_title_id);
            summaryView = rowView.findViewById(R.id.main_card_line_summary_id);
            rightImageView = rowView.findViewById(R.id.main_card_line_right_image_id);
            rightTextView = rowView.findViewById(R.id.main_card_line_right_text_id);

            if (leftImageDrawable != null) {
                iconImageView.setImageDrawable(leftImageDrawable);

            } else {
                iconImageView.setVisibility(View.GONE);
            }

            titleView.setText(title);

            if (summary != null) {
                summaryView.setText(summary);
            } else {
                summaryView.setVisibility(View.GONE);
            }

            // A rightImage of 0 or less, such as the -1 passed by the simpler addRow overloads,
            // hides the right image.
            if (rightImageView != null && rightImage > 0) {
                rightImageView.setImageResource(rightImage);
            } else {
                rightImageView.setVisibility(View.GONE);
            }

            // An empty string is not null, so it keeps the right text view visible but blank.
            if (rightTextStr != null) {
                rightTextView.setText(rightTextStr);
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            // Without a listener, the row layout's own clickable setting is left unchanged.
            if (listener != null) {
                setRowClickListener(listener);
            }
        }

        public void setRowClickListener(View.OnClickListener l) {
            // The listener is wrapped so that every click also clears the right image's animation
            // and records the row's type as seen. Clickable follows whether l is non-null.
            rowView.setOnClickListener(new OnClickListener(l));
            rowView.setClickable(l != null);

        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public boolean isFirstTime() {
            // Missing keys default to true, so a row counts as first-time until its click handler
            // has written false for its type.
            return PreferenceManager.getDefaultSharedPreferences(DraraLinApp.getContext()).getBoolean(this.type, true);
        }

        private class OnClickListener implements View.OnClickListener {
            View.OnClickListener listener;

            OnClickListener(View.OnClickListener l) {
                this.listener = l;
            }

            @Override
            public void onClick(View v) {

                // The caller's listener runs first, then the animation is cleared and the flag is
                // written. commit() writes synchronously on the main thread.
                listener.onClick(v);
                rightImageView.clearAnimation();
                PreferenceManager.getDefaultSharedPreferences(DraraLinApp.getContext()).edit().putBoolean(type, false).commit();
            }


        }
    }

    public CardHelper(Context context, LayoutInflater inflater, LinearLayout rootContainer) {
        this.inflater = inflater;
        this.root = rootContainer;
        resources = context.getResources();
    }

    public Row addRow(int leftImage, int title, int summary, String rightText) {
        // Row overloads taking an int read it as a resource id through the context's Resources, so
        // a 0 or unknown id fails on lookup rather than hiding the image or text.
        return addRow(resources.getDrawable(leftImage), resources.getString(title),
                resources.getString(summary),
                rightText,
                null);
    }

    public Row addRow(int leftIcon, int title, String summary, String rightText) {

        return addRow(resources.getDrawable(leftIcon), resources.getString(title),
                summary,
                rightText,
                null);
    }

    public Row addGaugeRow(int leftIcon, int title, String summary, String rightText, int color) {

        Row row = addRow(resources.getDrawable(leftIcon), resources.getString(title),
                summary,
                rightText,
                null);
        // The gauge overloads build a normal row first and then replace its summary with the color
        // bar.
        row.makeSummaryViewGauge(resources.getColor(color));
        return row;

    }

    public Row addGaugeRow(int leftIcon, String title, String summary, String rightText, int color) {

        Row row = addRow(resources.getDrawable(leftIcon), title,
                summary,
                rightText,
                null);
        row.makeSummaryViewGauge(resources.getColor(color));
        return row;

    }

    public Row addRow(int leftIcon, String title, String summary, String rightText) {

        return addRow(resources.getDrawable(leftIcon), title,
                summary,
                rightText,
                null);
    }

    public Row addRow(Drawable drawable, String title, String summary, String rightText) {

        return addRow(drawable, title,
                summary,
                rightText,
                null);
    }

    public Row addRow(int leftImage,
                      int title,
                      String summary,
                      String rightText,
                      View.OnClickListener listener) {

        return addRow(resources.getDrawable(leftImage),
                resources.getString(title),
                summary,
                rightText,
                listener);
    }

    public Row addRow(Drawable leftImageDrawable,
                      String title,
                      String summary,
                      String rightText,
                      View.OnClickListener l) {
        addLineIfNeeded();
        // -1 hides the right image. This overload, along with the shorter ones that delegate to
        // it, sets no type.
        Row row = new Row(inflater, leftImageDrawable, title, summary, -1, rightText, l);

        root.addView(row.rowView);

        return row;

    }

    public Row addRow(String type, Drawable leftImageDrawable,
                      String title,
                      String summary, int rightImageId,
                      String rightText,
                      View.OnClickListener l) {
        addLineIfNeeded();
        Row row = new Row(inflater, leftImageDrawable, title, summary, rightImageId, rightText, l);
        row.setType(type);
        root.addView(row.rowView);

        return row;

    }

    public Row addRow(Drawable leftImageDrawable,
                      String title,
                      String summary, int rightImage,
                      String rightText,
                      View.OnClickListener l) {
        addLineIfNeeded();
        Row row = new Row(inflater, leftImageDrawable, title, summary, rightImage, rightText, l);

        root.addView(row.rowView);

        return row;

    }

    public Row addRow(Drawable leftImageDrawable,
                      String title,
                      String summary, int rightImage, View.OnClickListener l) {
        addLineIfNeeded();
        // Passes "" rather than null as right text, so the right text view stays visible but
        // empty.
        Row row = new Row(inflater, leftImageDrawable, title, summary, rightImage, "", l);

        root.addView(row.rowView);

        return row;

    }

    public Row addRow(int leftImage, int title, String summary, String rightText, int rightImage) {

        addLineIfNeeded();
        Row row = new Row(inflater, resources.getDrawable(leftImage), resources.getString(title),
                summary,
                rightImage,
                rightText,
                null);

        root.addView(row.rowView);

        return row;
    }

    public Row addRow(String type, int leftImage, int title, String summary, String rightText, int rightImage) {

        addLineIfNeeded();
        Row row = new Row(inflater, resources.getDrawable(leftImage), resources.getString(title),
                summary,
                rightImage,
                rightText,
                null);
        row.setType(type);
        root.addView(row.rowView);

        return row;
    }

    /**
     * Keeps one dotted line between consecutive rows: none before the first and one before each
     * later row. For three rows the children are row, line, row, line, row.
     */
    private void addLineIfNeeded() {

        if (atLeastOneAdded) {
            addDottedLine();
        } else {
            atLeastOneAdded = true;
        }
    }

    /**
     * Public callers can add lines directly. Such lines do not change atLeastOneAdded, and
     * removeRows still counts two views per row.
     */
    public void addDottedLine() {
        View line = inflater.inflate(R.layout.horizontal_line_dotted, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        root.addView(line);
    }

    public void addSolidLine() {
        root.addView(inflater.inflate(R.layout.horizontal_line, null));
    }

    public void addRowView(View view) {
        root.addView(view);
    }

    public void removeRows(int numOfRowsWithLine) {
        if (numOfRowsWithLine < 1) return;
        // Each row is assumed to bring its separator. With the five children above, removeRows(1)
        // removes the last row and its line, leaving row, line, row, while removeRows(3) stops
        // once the container is empty.
        int numberOfViews = numOfRowsWithLine * 2;
        for (int i = 1; i <= numberOfViews; i++) {
            if (root.getChildCount() < 1) {
                break;
            }
            root.removeViewAt(root.getChildCount() - 1);
        }
        // With every row gone, the next row is the first again and gets no line above it.
        atLeastOneAdded = root.getChildCount() > 0;

    }

    public void addView(View view) {
        addRowView(view);

    }

}
