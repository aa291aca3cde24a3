/*
 * Wraps one inflated action button holding a label and an optional icon. The icon's color filter
 * is kept in step with the label's enabled or disabled text color, so both dim together.
 */
package com.draralin.android.ui.cards;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.draralin.R;

public class CardAction {

    public LinearLayout button;
    public final TextView textView;
    public final ImageView iconView;

    public CardAction(LayoutInflater inflater, int iconId, String text, View.OnClickListener listener) {
        button = (LinearLayout) inflater.inflate(R.layout.card_action_button, null);
        textView = button.findViewById(R.id.card_action_text);
        textView.setText(text);
        iconView = button.findViewById(R.id.card_action_icon);
        // A zero or negative id hides the icon, and it gets no filter here.
        if (iconId <= 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconId);
            setImageFilter(true);

        }
        // The listener goes on the whole button layout, so taps on the text or the icon also
        // trigger it.
        button.setOnClickListener(listener);
    }

    public void disable() {
        button.setEnabled(false);
        setImageFilter(false);
        textView.setEnabled(false);

    }

    public void remove() {
        button.setVisibility(View.GONE);
    }

    public void enable() {
        button.setEnabled(true);
        textView.setEnabled(true);
        setImageFilter(true);

    }

    private void setImageFilter(boolean enable) {
        ColorStateList colors = textView.getTextColors();
        int defaultColor = colors.getDefaultColor();
        // A negated state attribute matches the state being absent, so enable false picks the
        // label's disabled color. The default color is used when the label defines no matching
        // entry.
        int filterColor = colors.getColorForState(new int[]{enable ? android.R.attr.state_enabled : -android.R.attr.state_enabled}, defaultColor);
        // MULTIPLY tints the icon's pixels by that color instead of replacing them.
        iconView.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
    }

    public LinearLayout getButton() {
        return button;
    }

    /**
     * Same effect as remove(): GONE frees the button's space in the layout, and visible() brings
     * it back.
     */
    public void invisible() {
        button.setVisibility(View.GONE);
    }

    public void visible() {
        button.setVisibility(View.VISIBLE);
    }
}
