/*
 * Shows a centered rating dialog with a five-star row drawn by a nested custom view. Touching the
 * stars sends the level through a listener to refreshData, which changes the face image and the
 * positive button. The static show() records when the dialog was last shown. onCreate counts the
 * showing and reports it. The positive button either opens an email draft (ratings below 5) or
 * starts the app-download manager (rating 5). All events carry the "from" source and the show
 * count, which share state through the instance fields.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.app.utils.Utilities;
import com.pririvo.mvp.ui.hiboard.usestate.Features;
import com.pririvo.mvp.ui.rating.RatingUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RatingDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Last level passed to refreshData, clamped to 0–5; submit() and the SUBMIT event both read
     * it.
     */
    private int mCurrentRating = 0;

    private Context context;
    private ImageView mFaceImg;
    private TextView posText;

    /**
     * Use count of the rating feature, read after it is incremented in onCreate, so the first
     * showing reports 1.
     */
    private int shownTimes = 0;
    private String from;

    public static void show(Context context, @From String from) {
        show(context, from, null);
    }

    /**
     * Returns early, without showing or recording anything, when Utilities rejects the context.
     * Otherwise it shows the dialog first and then attaches the dismiss listener. An empty
     * listener is used when the caller passes null.
     */
    public static void show(Context context, @From String from, DialogInterface.OnDismissListener onDismissListener) {
        if (!Utilities.isValidateContext(context)) return;
        RatingDialog dlg = new RatingDialog(context, from);
        dlg.show();
        if (onDismissListener != null) {
            dlg.setOnDismissListener(onDismissListener);
        } else {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        // Records the show time and the has-shown mark right after show(), whatever the user does
        // next.
        Preferences.saveGuideRatingLastShowTime(context, System.currentTimeMillis());
        RatingUtils.getInstance().setHasShowRating(context);
    }

    public RatingDialog(Context context, @From String from) {
        super(context);
        this.context = context;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside taps cannot close the dialog; only the close icon and the
        // positive button dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);

        mFaceImg = contentView.findViewById(R.id.img_rating_face);

        posText = contentView.findViewById(R.id.text_ask_dialog_pos);
        posText.setOnClickListener(this);

        contentView.findViewById(R.id.img_guide_rating_dialog_close).setOnClickListener(this);

        // The feature use is counted before reading it back, so the SHOW event includes this
        // showing in TIMES.
        Features.FUNCTION_RATING_DIALOG.onUsed(context);
        shownTimes = Features.FUNCTION_RATING_DIALOG.getUseCount(context);
        sendEvent(Action.SHOW);

        posText.setText(R.string.title_feedback);

        mRatingStartView = new RatingStarView(context);
        mRatingStartView.setOnRatingChanedListener(new OnRatingChanedListener() {
            @Override
            public void onRatingChanged(int rating) {
                refreshData(rating);
            }
        });
        // Inserts the star row directly after the face image, so its position in the layout
        // follows the image's index.
        ViewGroup ratingParent = contentView.findViewById(R.id.rating_parent);
        int index = ratingParent.indexOfChild(mFaceImg);
        ratingParent.addView(mRatingStartView, index + 1);
        // Starts at level 0, which disables the positive button until a star is touched.
        refreshData(0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Dialog width is 82% of the screen, truncated, e.g. 1080 px gives 885 px; height
            // wraps the content.
            attributes.width = (int) (width * .82);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        Log.e("lyr","RatingStarView");
    }

    /**
     * FROM and TIMES go with every event, and RATING is added only for SUBMIT. An action with no
     * mapped name leaves event null, so nothing is sent.
     */
    private void sendEvent(@Action int action) {
        Map<String, String> map = new HashMap<>();
        String event = null;
        switch (action) {
            case Action.SHOW:
                event = "rating_guide_show";
                break;
            case Action.SUBMIT:
                map.put("RATING", String.valueOf(mCurrentRating));
                event = "rating_guide_submit";
                break;
            case Action.NEGATIVE:
                event = "rating_guide_negative";
                break;
            default:
                break;
        }
        map.put("FROM", from);
        map.put("TIMES", String.valueOf(shownTimes));
        if (event != null && !event.isEmpty()) {
            StatisticalManager.getInstance().sendAllEvent(context, event, map);
        }
    }

    private boolean shouldShowNever() {
        // True only for showings from the guide source after the first one, i.e. once shownTimes
        // reaches 2.
        return (shownTimes > 1) && from.equals(From.GUIDE);
    }

    private RatingStarView mRatingStartView;

    private void refreshData(int rating_level) {
        // Clamps the level into 0–5. The star view can report 6 when a touch lands at the far
        // right edge, and that becomes 5 here.
        if (rating_level < 0) {
            rating_level = 0;
        }
        if (rating_level > 5) {
            rating_level = 5;
        }
        mCurrentRating = rating_level;
        int bgDrawId = 0, headTextId = 0, descId = 0, postiveButtonRes = 0;
        switch (rating_level) {
            case 0:
                bgDrawId = R.drawable.bg_rating_normal;
                headTextId = R.string.rating_0_head;
                descId = R.string.rating_0_desc;
                postiveButtonRes = R.string.title_feedback;
                break;
            case 1:
                bgDrawId = R.drawable.bg_rating_1;
                headTextId = R.string.rating_1_head;
                descId = R.string.rating_1234_desc;
                postiveButtonRes = R.string.title_feedback;
                break;
            case 2:
                bgDrawId = R.drawable.bg_rating_2;
                headTextId = R.string.rating_2_head;
                descId = R.string.rating_1234_desc;
                postiveButtonRes = R.string.title_feedback;
                break;
            case 3:
                bgDrawId = R.drawable.bg_rating_3;
                headTextId = R.string.rating_3_head;
                descId = R.string.rating_1234_desc;
                postiveButtonRes = R.string.title_feedback;
                break;
            case 4:
                bgDrawId = R.drawable.bg_rating_normal;
                headTextId = R.string.rating_4_head;
                descId = R.string.rating_1234_desc;
                postiveButtonRes = R.string.title_feedback;
                break;
            case 5:
                bgDrawId = R.drawable.bg_rating_love;
                headTextId = R.string.rating_5_head;
                descId = R.string.rating_5_desc;
                postiveButtonRes = R.string.rate_us;
                break;
            default:
                break;
        }

        // Only the face drawable and the button text and enabled state are applied here. Levels
        // 1–4 keep the feedback label, and 5 switches the label to rate-us.
        mFaceImg.setImageResource(bgDrawId);
        posText.setText(postiveButtonRes);
        posText.setEnabled(rating_level != 0);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_ask_dialog_pos) {
            // Turns off the guide-rating flag before anything else, so submitting counts even if
            // the email or download step fails.
            Preferences.saveShouldShowGuideRating(context, false);
            dismiss();
            sendEvent(Action.SUBMIT);
            submit();
            // Topic subscription receives the same rating that was just reported and acted on,
            // including 0 if no star was ever chosen.
            FcmTopicUtils.subRateTopic(context, mCurrentRating);

        } else if (id == R.id.img_guide_rating_dialog_close) {
            dismiss();
        }
    }

    private void submit() {
        // Any rating below 5 opens a mail draft instead of the download path. Failures such as
        // having no app that handles the mailto intent are caught and only printed.
        if (mCurrentRating < 5) {
            try {
                Resources res = context.getResources();
                Configuration conf = res.getConfiguration();
                Locale locale = conf.locale;

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                String uriString = "mailto:" + "feedback@app-support.example";
                intent.setData(Uri.parse(uriString));
                // Subject combines the app name, the current version name and the word "Rating".
                // The body lists device model, OS release and the display language of the current
                // locale.
                String subjectString = context.getString(R.string.app_name) + " - \t" + Utilities.getCurrentVersionName(context) + " Rating";
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectString);
                String textString = "Device:" + Build.MODEL + "\nAndroid OS:" + Build.VERSION.RELEASE + "\nLanguage:" + locale.getDisplayLanguage() + "\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, textString);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only a rating of 5 reaches here, and it passes this app's own package name with the
            // "rating" tag.
            DownloadAppManager.getInstance().downloadApp(context, context.getPackageName(), "rating");
        }
    }

    /**
     * String constants used as the allowed values for the from argument and reported as FROM.
     */
    public @interface From {
        String GUIDE = "guide";
        String SETTINGS = "settings";
    }

    /**
     * Action codes chosen by sendEvent to pick the event name.
     */
    private @interface Action {
        int SHOW = 0;
        int SUBMIT = 1;
        int NEGATIVE = 2;
    }

    private interface OnRatingChanedListener {
        void onRatingChanged(int rating);
    }

    /**
     * Draws five equally spaced stars in one row. It turns touches into a 1–5 level and reports
     * each change to the listener.
     */
    private static class RatingStarView extends View {

        public RatingStarView(Context contexts) {
            this(contexts, null);
        }

        public RatingStarView(Context contexts, AttributeSet attrs) {
            super(contexts, attrs);
            init();
        }

        private Context context;
        private Drawable starOnD;
        private Drawable starOffD;

        private int width;
        private int height;

        /**
         * Number of stars drawn; spacing, touch columns and the drawing loop all derive from it.
         */
        private final int STAR_COUNT = 5;
        private int currentRating;

        private int spaceDiff;
        private int starSize;
        private int topBottomPadding;

        private Rect starDrawingRect = new Rect();

        private void init() {
            this.context = getContext();
            starOnD = getResources().getDrawable(R.drawable.ic_star_on);
            starOffD = getResources().getDrawable(R.drawable.ic_star_off);
            // Star edge is 30 dp, converted to pixels once when the view is created.
            starSize = ToolUtils.dp2px(context, 30);
        }

        void setOnRatingChanedListener(OnRatingChanedListener l) {
            this.listener = l;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            topBottomPadding = ToolUtils.dp2px(context, 8);
            // Height is the star plus 8 dp of padding above and below, i.e. 46 dp whatever height
            // the parent offers.
            height = topBottomPadding * 2 + starSize;
            // Splits leftover width into six equal gaps around five stars, e.g. width 900 px and
            // star 90 px give (900 − 450) / 6 = 75 px.
            spaceDiff = (width - starSize * STAR_COUNT) / (STAR_COUNT + 1);
            setMeasuredDimension(width, height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    checkTouchingRating(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkTouchingRating(event);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the view receiving MOVE events after DOWN, so dragging
            // across the stars updates the level.
            return true;
        }

        private void checkTouchingRating(MotionEvent event) {
            // A touch counts only between half the padding from the top and the same distance from
            // the bottom; outside that band the level stays -1 and is ignored.
            int top = topBottomPadding / 2;
            int bottom = height - top;
            float starWidth = width / (STAR_COUNT * 1.0f);
            float ex = event.getX();
            float ey = event.getY();
            int touchRating = -1;
            if (ey >= top && ey <= bottom) {
                // Splits the full width into five equal columns, e.g. width 900 px and x = 400
                // give 400 / 180 = 2, so level 3.
                touchRating = (int) (ex / starWidth) + 1;
            }
            // Redraws and notifies only when the level actually changes, so a drag within one
            // column fires once.
            if (touchRating >= 0 && touchRating != currentRating) {
                currentRating = touchRating;
                invalidate();
                if (null != listener) {
                    listener.onRatingChanged(currentRating);
                }
            }
        }

        private OnRatingChanedListener listener;

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < STAR_COUNT; i++) {
                // Star i sits after i + 1 gaps and i stars, e.g. with gap 75 and star 90, star 1
                // starts at 240 px.
                int left = spaceDiff * (i + 1) + i * starSize;
                int right = left + starSize;
                int top = topBottomPadding;
                int bottom = top + starSize;
                starDrawingRect.set(left, top, right, bottom);
                // Stars with an index below the current level are drawn filled, so level 3 fills
                // the first three.
                if (i < currentRating) {
                    starOnD.setBounds(starDrawingRect);
                    starOnD.draw(canvas);
                } else {
                    starOffD.setBounds(starDrawingRect);
                    starOffD.draw(canvas);
                }
            }
        }
    }

}
