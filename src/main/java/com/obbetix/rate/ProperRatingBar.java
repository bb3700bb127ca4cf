/*
 * Builds five clickable star TextViews in the constructor and is itself their click listener. The
 * tapped star's child index gives the rating, 1 to 5, which recolours the row and notifies the
 * listener. The rating is 0 until a star is tapped, and no setter changes it.
 */
package com.obbetix.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars in a row; tapping one rates with its number and tells the listener.
 */
public class ProperRatingBar extends LinearLayout implements View.OnClickListener {
    private static final int PICKED = 0xffffb300;
    private static final int NOT_PICKED = 0xffbdbdbd;
    private int rating = 0;
    private RatingListener listener;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(40);
            star.setTextColor(NOT_PICKED);
            star.setOnClickListener(this);
            addView(star);
        }
    }

    @Override
    public void onClick(View star) {
        // Relies on the row holding only the stars, in order: tapping the third star, index 2,
        // gives rating 3 and colours indices 0 to 2 as PICKED.
        rating = indexOfChild(star) + 1;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? PICKED : NOT_PICKED);
        }
        // The listener is optional; without one, a click still updates the stars and the rating.
        if (listener != null) {
            listener.onRatingChanged(this);
        }
    }

    public int getRating() {
        return rating;
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }
}
