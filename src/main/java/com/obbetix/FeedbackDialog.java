/*
 * Shows a borderless, dimmed dialog whose layout comes through setContentView, and passes the
 * typed text to a FeedbackListener on submit. The constructor prepares the window. The caller then
 * sets the layout, which is inflated here so the cancel and submit buttons can be wired to onClick
 * before the view is attached.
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
import android.widget.EditText;

import com.kobocraft.locobulddrt.R;

public class FeedbackDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    private View contentView;
    FeedbackListener listener;



    @Override
    public void setContentView(final int view) {
        // Inflating here gives a handle on the view, so the layout must contain feedback_cancel
        // and feedback_submit for bindButtons to find them.
        contentView = View.inflate(context, view, null);
        bindButtons();
        super.setContentView(contentView);
    }

    private void bindButtons() {
        contentView.findViewById(R.id.feedback_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FeedbackDialog(@NonNull Context context, FeedbackListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        configureWindow();
    }

    private void configureWindow() {
        // Runs from the constructor because Android accepts a window feature only before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_cancel) {
            dismiss();
        } else if (v.getId() == R.id.feedback_submit) {
            dismiss();
            if (listener != null) {
                // Concatenating with an empty string turns the editable text into a String, so an
                // empty field yields an empty string, not null.
                String content = "" + ((EditText) findViewById(R.id.feedback_content)).getText();
                this.listener.onFeedback(content);
            }
        }

    }
}
