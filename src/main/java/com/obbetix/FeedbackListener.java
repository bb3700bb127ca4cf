/*
 * Callback through which the feedback dialog hands back its submitted text.
 */
package com.obbetix;

public interface FeedbackListener {

    /**
     * The text typed into the feedback dialog, when submitted.
     */
    void onFeedback(String text);
}
