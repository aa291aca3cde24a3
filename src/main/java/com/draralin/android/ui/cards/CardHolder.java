/*
 * Keeps the list of cards shown in one LinearLayout and fans activity lifecycle calls out to them.
 * addCard sets the activity, runs onCreate and onCreateView, and appends the card's view to the
 * parent in insertion order.
 */
package com.draralin.android.ui.cards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CardHolder {
     private Activity activity;
     private LayoutInflater inflater;
     private List<Card> cards = new ArrayList<Card>();
     private LinearLayout parent;

     public CardHolder(Activity activity, LinearLayout rootView) {
          this.activity = activity;
          this.inflater = activity.getLayoutInflater();
          parent = rootView;
     }

     public void onResume() {
          for (Card card : cards) {
               card.onResume();
          }
     }

     public void onPause() {
          for (Card card : cards) {
               card.onPause();
          }
     }

     public void onDestroy() {
          for (Card card : cards) {
               card.onDestroy();
          }
     }

     // Adds the card's view to the parent layout and the card to the list

     public void addCard(Card card, View.OnClickListener l) {
          ((AbstractCard) card).setActivity(activity);
          card.onCreate(null);
          // Null is passed for the saved state here and to onCreate as well, so cards are always
          // built fresh.
          View cardView = card.onCreateView(inflater, parent, null);
          parent.addView(cardView);
          cards.add(card);
          if (l != null) {
               cardView.setOnClickListener(l);
          }
     }

     public void addCard(Card card) {
          addCard(card, null);
     }

     /**
      * Clears both the card list and every child view of the parent, including views that were not
      * added as cards.
      */
     public void removeAll() {
          cards.clear();
          parent.removeAllViews();
     }

     /**
      * Only drops the card from the list, so it stops receiving lifecycle calls. Its view stays in
      * the parent layout.
      */
     public void removeCard(Card card) {
          if (cards == null) return;
          cards.remove(card);

     }

     public List<Card> getCards() {
          return cards;
     }

     /**
      * Returns the Y position of the child view at that index, read through the ViewHelper
      * compatibility helper, or 0 when the index is at or past the child count.
      */
     public float getScrollYAt(int index) {
          if (parent.getChildCount() > index)
               return ViewHelper.getY(parent.getChildAt(index));
          return 0;
     }
}
