/*
 * Borderless, dimmed dialog that hosts a star bar and a cancel button for rating. The constructor
 * stores both listeners and prepares the window. A later setContentView inflates the layout and,
 * when a click listener was given, connects the star bar to the RatingListener and the cancel
 * button to the click listener. The show, dismiss, onCreate and onAttachedToWindow overrides only
 * pass through to Dialog.
 */
package com.obbetix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kobocraft.locobulddrt.R;
import com.obbetix.rate.ProperRatingBar;
import com.obbetix.rate.RatingListener;

public class RatingDialog extends Dialog {
    protected Context context;
    RatingListener ratingListener;
    View.OnClickListener listener;
    private View contentView;


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentView(final int view) {
        contentView = View.inflate(context, view, null);
        bindViews();
        super.setContentView(contentView);
    }

    private void bindViews() {
        // With a null click listener neither the star bar nor the cancel button is bound, even
        // when a RatingListener was given.
        if (listener != null) {
            ProperRatingBar bar = contentView.findViewById(R.id.rate_content_stars);
            bar.setListener(ratingListener);
            contentView.findViewById(R.id.rate_cancel).setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RatingDialog(@NonNull Context context,View.OnClickListener listener, RatingListener ratingListener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.ratingListener = ratingListener;
        configureWindow();
    }

    private void configureWindow() {
        // Requested here because Android accepts window features only before content is set, which
        // happens later in setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
