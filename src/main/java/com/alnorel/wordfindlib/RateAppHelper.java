/*
 * Decides on each call whether to ask the user for an app rating, keeping a call count and the
 * first call's time in a private preferences file. From the seventh call on, once three days have
 * passed since the first call, it starts the rating flow. On API 21 and above this is the Play
 * in-app review request; below that it is a RateDialog activity.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class RateAppHelper {
    public static boolean shouldShowRatePrompt(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // A stored dontshowagain flag stops all counting, so launch_count stays frozen from then
        // on.
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        Long date_firstLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0));
        if (date_firstLaunch.longValue() == 0) {
            date_firstLaunch = Long.valueOf(System.currentTimeMillis());
            editor.putLong("date_firstlaunch", date_firstLaunch.longValue());
        }
        boolean showRate = false;
        // 259200000 ms is three days, and both conditions must hold; after that the prompt starts
        // again on each later call unless dontshowagain becomes true.
        if (launch_count >= 7 && System.currentTimeMillis() >= date_firstLaunch.longValue() + 259200000) {
            showRatePrompt(context, editor);
            showRate = true;
        }
        // commit writes the count and first-launch time synchronously, after the prompt has
        // already been started.
        editor.commit();
        return showRate;
    }

    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= 21) {
            ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                }
            });
        } else {
            context.startActivity(new Intent(context, RateDialog.class));
        }
    }
}
