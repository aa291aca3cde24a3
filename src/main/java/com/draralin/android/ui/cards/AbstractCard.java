/*
 * Base for cards: each card inflates one card layout, fills its title bar and icon, and lets the
 * subclass build the body through createView. It can also show an "about" panel (aboutContentView)
 * over the card. The panel opens automatically until hideAboutView records the card's guide key as
 * seen in preferences, and it can be reopened by tapping the body. setActivity must be called
 * before onCreateView, because the animations, dimensions and strings are all read through that
 * Activity. Action buttons are appended afterwards through addAction and addVerticalAction.
 */
package com.draralin.android.ui.cards;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.draralin.Constants;
import com.zalrolix.draralin.R;
import com.draralin.android.util.PreferenceConnector;

import java.util.List;

public abstract class AbstractCard implements Card {

    protected TextView title;
    protected ImageView icon;
    protected TextView extraTitle;
    protected LinearLayout body;
    protected ViewGroup parent;
    protected LayoutInflater inflater;
    protected LinearLayout cardRootView;
    protected LinearLayout aboutContentView;
    protected View closeIconView;
    protected View shareIconView;
    protected Activity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return onCreateView(inflater, parent, R.layout.card_view_3);
    }

    /**
     * Steps run in a fixed order. aboutContentView is looked up before setupLeftIcon, which uses
     * it, and createView then fills the body. The close and share icons are hidden unless
     * isActionApplicable or hasAbouts return true.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int cardLayout) {
        // Creating The Card Root View

        cardRootView = (LinearLayout) inflater.inflate(cardLayout, null);
        this.parent = parent;
        this.inflater = inflater;
        // -------------------

        // Creating The Title Bar
        title = cardRootView.findViewById(R.id.card_title_id);
        title.setText(this.getTitle());
        extraTitle = cardRootView.findViewById(R.id.card_title_extra);
        extraTitle.setText(this.getExtraTitle());


        // ----------------------

        // Creating The Icon View
        int iconId = this.getIconId();
        icon = cardRootView.findViewById(R.id.card_icon_id);
        // A positive id sets the image and 0 hides the icon. A negative value, such as -1, leaves
        // whatever image the layout itself defines.
        if (iconId > 0) {
            icon.setImageResource(iconId);
        } else if (iconId == 0) {
            icon.setVisibility(View.GONE);
        }
        // -------------------

        LinearLayout cardBody = cardRootView.findViewById(R.id.card_body_id);

        aboutContentView = cardRootView.findViewById(R.id.help_card_body_id);
        // Creating The Card Content
        setupLeftIcon(cardBody);
        createView(inflater, cardBody);
        shareIconView = cardRootView.findViewById(R.id.card_share_id);
        closeIconView = cardRootView.findViewById(R.id.close_card_id);
        if (isActionApplicable()) {
            setupActionView();
        } else {
            closeIconView.setVisibility(View.GONE);
        }
        // When hasAbouts is true, the share icon stays visible and is handed to setupRightIcon,
        // which does nothing here unless a subclass overrides it.
        if (hasAbouts()) {
            setupRightIcon(shareIconView);
        } else {
            shareIconView.setVisibility(View.GONE);
        }
        return cardRootView;
    }

    protected void setupActionView() {
        if (closeIconView == null) {
            return;
        }
        closeIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card is hidden first and then animated; it stays in its parent, only with
                // GONE visibility.
                cardRootView.setVisibility(View.GONE);
                cardRootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_into_right_top));
            }
        });
    }

    protected void setupRightIcon(View view) { // to call Setup Right Icon in the sub-class

    }

    protected void setupLeftIcon(View view) {
        if (view == null) {
            return;
        }
        // With a null key, the panel keeps its layout visibility and is not auto-shown, but the
        // body click below still opens it.
        final Constants.GuideKeys key = this.getGuideKeys();
        final Animation enter = AnimationUtils.loadAnimation(context, R.anim.zoom_from_top);
        final Animation exit = AnimationUtils.loadAnimation(context, R.anim.zoom_into_top);
        if (key != null) {
            // The stored flag defaults to false, so the panel opens on first display. It stays
            // closed once hideAboutView has written true for this key.
            if (PreferenceConnector.readBoolean(context, key.name(), false)) {
                aboutContentView.setVisibility(View.GONE);
            } else {
                aboutContentView.setVisibility(View.VISIBLE);
                refreshAboutView();
                guideViewOnClick(exit, key);
            }
        }

        // Tapping the body reopens the panel. Its height is set at once from the card's current
        // measured height before the enter animation plays.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutContentView.setVisibility(View.VISIBLE);
                setAboutViewParams();
                aboutContentView.startAnimation(enter);
                guideViewOnClick(exit, key);
            }
        });

    }

    private void guideViewOnClick(final Animation exit, final Constants.GuideKeys key) {
        aboutContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Besides hiding the panel, this marks the guide as seen, so setupLeftIcon no longer opens it
     * automatically the next time the card is created.
     */
    protected void hideAboutView() {
        Animation exit = AnimationUtils.loadAnimation(context, R.anim.zoom_into_top);
        aboutContentView.setVisibility(View.GONE);
        aboutContentView.startAnimation(exit);
        if (getGuideKeys() != null) {
            PreferenceConnector.writeBoolean(context, getGuideKeys().name(), true);
        }
    }

    /**
     * this comes handy when about contents' heights can change after load is called and need to reset
     */
    protected void refreshAboutView() {
        // A hidden panel is left alone, so only a visible one gets its height recomputed.
        if (aboutContentView.getVisibility() != View.VISIBLE) {
            return;
        }
        // new Handler() binds to the calling thread's looper. The one-second delay lets the card
        // lay out again after loading, so its measured height is current when the panel is
        // resized.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setAboutViewParams();

            }
        }, 1000L);


    }

    private void setAboutViewParams() {
        // The panel covers the card minus one margin. For example, a card measured at 600 px with
        // a 16 px card_view_margin gives a 584 px panel.
        int height = cardRootView.getMeasuredHeight() - context.getResources().getDimensionPixelSize(R.dimen.card_view_margin);
        ViewGroup.LayoutParams lParams = aboutContentView.getLayoutParams();
        lParams.height = height;
        aboutContentView.setLayoutParams(lParams);

    }

    protected boolean isActionApplicable() {
        return false;
    }

    protected Activity getActivity() {
        return this.context;
    }


    protected Constants.GuideKeys getGuideKeys() {
        return null;
    }

    void setActivity(Activity context) {
        this.context = context;
    }

    /**
     * Requires onCreateView to have run, since both inflater and cardRootView are set there. The
     * returned CardAction lets the caller enable, disable or hide the button later.
     */
    public CardAction addAction(int iconId, String title, View.OnClickListener listener) {
        CardAction cardAction = new CardAction(inflater, iconId, title, listener);
        // Width 0 with weight 1 makes every horizontal action take an equal share of the holder's
        // width.
        addActionView(cardAction.getButton(), 1);
        return cardAction;
    }

    private void addActionView(View button, int weight) {
        LinearLayout holder = cardRootView.findViewById(R.id.card_action_holder_id);
        addActionView(button, 0, weight, holder);
    }

    private void addActionView(View button, int width, int weight, LinearLayout holder) {
        button.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        // The count includes dividers. After two buttons the holder has button, divider, button,
        // so it holds 3 children, and a divider is added before every button except the first.
        int buttonCount = holder.getChildCount();
        if (buttonCount > 0) {
            inflater.inflate(R.layout.card_action_divider, holder);
        }
        holder.addView(button);
        // The action bar at the bottom is revealed on the first add. Later adds set the same
        // visibility again.
        cardRootView.findViewById(R.id.card_action_bottom_view).setVisibility(View.VISIBLE);
    }

    protected void addVerticalAction(List<CardAction> actions) {


        LinearLayout verticalBC = cardRootView.findViewById(R.id.vertical_card_action_holder_id);
        for (CardAction ca : actions) {

            // Vertical actions fill the holder's width and get the same divider-between-buttons
            // rule as horizontal ones.
            addActionView(ca.getButton(), LinearLayout.LayoutParams.MATCH_PARENT, 1, verticalBC);
        }
    }

    /**
     * Both getString overloads read through the Activity given to setActivity, so they fail if it
     * was never set.
     */
    protected String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    protected String getString(int resId, Object... formatArgs) {
        return this.context.getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return this.cardRootView;
    }

    protected void createAboutView(LayoutInflater inflater, LinearLayout rootView) {

    }

    protected abstract void createView(LayoutInflater inflater,
                                       LinearLayout cardContentHolder);

    protected abstract String getTitle();

    /*
     * subclass can handle if the method return null
     */
    protected CharSequence getExtraTitle() {

        return null;
    }

    protected int getIconId() {
        return 0;
    }

    protected boolean hasAbouts() {
        return false;
    }
}
