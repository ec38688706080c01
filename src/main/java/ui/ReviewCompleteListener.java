/*
 * Finishes the held activity once the listened-to task completes, whether it succeeded or failed,
 * since onComplete never reads the task.
 */
package ui;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** When the review flow ends, the back press goes on and closes the screen. */
public final class ReviewCompleteListener implements OnCompleteListener<Void> {
    private final Activity activity;

    public ReviewCompleteListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.finish();
    }
}
