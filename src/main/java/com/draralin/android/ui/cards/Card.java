package com.draralin.android.ui.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle callbacks that CardHolder forwards to each card it holds. CardHolder calls onCreate
 * and onCreateView once, when the card is added.
 */
public interface Card {

    public void onCreate(Bundle savedInstanceState);

    public void onResume();

    public void onPause();

    public void onStop();

    public void onSaveInstanceState(Bundle outState);

    public void onDestroy();

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);


}
