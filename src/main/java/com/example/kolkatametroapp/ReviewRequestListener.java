/*
 * Sets the dashboard's reviewInfo field only when the request succeeds. A failed request leaves
 * the field as it was, so code that reads it must allow for it being unset.
 */
package com.example.kolkatametroapp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/** Keeps the review info of a successful review request, so that back can start the review flow. */
final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
    private final MainDashboard activity;

    ReviewRequestListener(MainDashboard activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            activity.reviewInfo = task.getResult();
        }
    }
}
