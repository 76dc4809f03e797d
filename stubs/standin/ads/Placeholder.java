// Shared by the ad network stand-ins under stubs/ (Google Mobile Ads, Audience Network, MoPub,
// AppLovin, Unity Ads, Pangle, Admixer): the networks' SDKs are not served here, so a load answers
// after a short delay on the main looper with a plain placeholder ad. Not part of any real SDK.
package standin.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Placeholder {

    public static final long DELAY_MS = 300;
    /** Tests set it: every load then answers "no fill". */
    public static boolean noFill;

    /** Bid prices in cents per bidder name (tests set them); a bidder not listed bids 100. */
    public static final Map<String, Double> BID_CENTS = new HashMap<>();

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application watched;
    private static Activity resumed;

    private Placeholder() { }

    public static void later(Runnable r) {
        HANDLER.postDelayed(r, DELAY_MS);
    }

    public static double bidCents(String bidder) {
        Double cents = BID_CENTS.get(bidder);
        return cents == null ? 100 : cents;
    }

    /** Follows the resumed activity, for the SDKs whose show() takes none. */
    public static synchronized void watch(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (watched == app) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) {
                resumed = a;
            }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (resumed == a) {
                    resumed = null;
                }
            }
        });
    }

    /** The given context if it is an activity, else the resumed one (null if none). */
    public static Activity activity(Context context) {
        return context instanceof Activity ? (Activity) context : resumed;
    }

    /** A solid coloured shape with the word "Ad" and the given text under it. */
    public static TextView view(Context context, String text) {
        TextView view = new TextView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF3F7FBF);
        shape.setCornerRadius(12);
        view.setBackground(shape);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(100);
        view.setText(text == null ? "Ad" : "Ad\n" + text);
        return view;
    }

    /** Shows a full-screen placeholder (null without an activity); a tap on it is a click, dismissing it is the close. */
    public static Dialog show(Context context, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        Activity activity = activity(context);
        if (activity == null) {
            return null;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = view(activity, text);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        dialog.setContentView(view);
        if (onClose != null) {
            dialog.setOnDismissListener(d -> onClose.run());
        }
        dialog.show();
        if (onShow != null) {
            onShow.run();
        }
        return dialog;
    }
}
