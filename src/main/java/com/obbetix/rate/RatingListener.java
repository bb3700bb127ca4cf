/*
 * Callback that receives the ProperRatingBar whose rating changed.
 */
package com.obbetix.rate;

public interface RatingListener {

    void onRatingChanged(ProperRatingBar ratingBar);
}
