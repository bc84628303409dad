package com.joaquimley.faboptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * Stand-in for the FabOptions view (com.joaquimley:faboptions), which no registry here serves.
 * A row of buttons, one per item of the menu given to setButtonsMenu: the item's title is the
 * button's text and the item's id is the button's id. A click on a button calls the listener
 * given to setOnClickListener with that button. Used from XML as
 * {@code <com.joaquimley.faboptions.FabOptions android:id="@+id/fab_options" .../>}.
 */
public class FabOptions extends LinearLayout {

    private View.OnClickListener listener;

    public FabOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsMenu(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Button button = new Button(getContext());
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            addView(button);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        listener = l;
    }
}
