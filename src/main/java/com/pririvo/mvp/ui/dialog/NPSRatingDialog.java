/*
 * Runs a bottom-anchored, two-step score dialog. Picking a value on the ring view stores it and
 * changes the description text. The first submit switches from the score layout to a text-feedback
 * layout. The second submit sends the typed text through the email helper. Both buttons report
 * tracking events, and the close button reports which step it was pressed on.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.view.RingRateView;

import java.util.HashMap;

public class NPSRatingDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    /**
     * Time of the last click that was let through; it starts at 0, so the first click is never
     * treated as a double click.
     */
    private long lastClickTime;

    private ImageView mCloseImg;
    private TextView submitBtn;
    private TextView mRatingDes;
    private LinearLayout mNPSLayout01;
    private LinearLayout mNPSLayout02;
    private EditText mUserRatingET;

    /**
     * Stays -1 until the ring view reports a choice; submit and close both read a negative value
     * as "no score".
     */
    private int mCurrentNum = -1;
    /**
     * True while the score layout is shown; submit sets it to false once it switches to the
     * feedback layout.
     */
    private boolean firstPage = true;

    public NPSRatingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating_nps);
        // The back key and outside touches cannot close the dialog, so it closes only through the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mCloseImg = findViewById(R.id.nps_dialog_close);
        mCloseImg.setOnClickListener(this);
        submitBtn = findViewById(R.id.nps_dialog_pos_bt);
        submitBtn.setOnClickListener(this);
        mRatingDes = findViewById(R.id.rating_des);
        mNPSLayout01 = findViewById(R.id.nps_dialog_ll_01);
        mNPSLayout02 = findViewById(R.id.nps_dialog_ll_02);

        // Always opens on the score step; the feedback layout stays hidden until the first submit.
        mNPSLayout01.setVisibility(View.VISIBLE);
        mNPSLayout02.setVisibility(View.GONE);

        mUserRatingET = findViewById(R.id.user_rating_content);
        mUserRatingET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears the placeholder once the field gains focus; it is not put back if
                    // focus leaves an empty field.
                    mUserRatingET.setHint("");
                }
            }
        });

        RingRateView ringRateView = findViewById(R.id.nps_rating_view);
        ringRateView.setOnChooseChangeListener(new RingRateView.OnChooseChangeListener() {
            @Override
            public void onChanged(int num) {
                mCurrentNum = num;
                // Maps the chosen value to one of five descriptions, e.g. 6 falls in 5–7 and shows
                // des_04; 0 or anything above 11 shows des_01.
                if (num > 0 && num < 3) {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_02));
                } else if (num > 2 && num < 5) {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_03));
                } else if (num > 4 && num < 8) {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_04));
                } else if (num > 7 && num < 10) {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_05));
                } else if (num > 9 && num < 12) {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_06));
                } else {
                    mRatingDes.setText(getContext().getString(R.string.nps_rating_des_01));
                }
            }
        });

        // init size
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }

        // Runs on every onCreate and raises the flag, with the first-show event, even before the
        // user acts.
        Preferences.putBoolean(context, "KEY_SHOULD_SHOW_NPS_RATING", true);
        TrackEvent.sendNewEvent(context, "nps_popup_first_show");

    }

    @Override
    public void onClick(View v) {
        // Drops any click that arrives within 1000 ms of the last accepted one, so a quick second
        // tap cannot skip a step or dismiss twice.
        if (isFastDoubleClick()) return;
        int id = v.getId();
        HashMap<String, String> map = new HashMap<>();
        if (id == R.id.nps_dialog_pos_bt) {
            map.put("status", "submit");
            // Happens on both submit steps, even when no score was chosen.
            Preferences.saveShouldShowGuideRating(context, false);
            // Submitting with no score only closes the dialog and logs a null score; the feedback
            // step is never shown.
            if (mCurrentNum < 0) {
                dismiss();
                map.put("score", null);
                TrackEvent.sendNewEvent(context, "nps_popup_first_click", map);
                return;
            }
            submit(map);

        } else if (id == R.id.nps_dialog_close) {
            map.put("status", "close");
            if (firstPage) {
                if (mCurrentNum < 0) {
                    map.put("score", null);
                } else {
                    // Reported score is one below the ring value, e.g. a choice of 11 is logged as
                    // "10".
                    map.put("score", String.valueOf(mCurrentNum - 1));
                }
                TrackEvent.sendNewEvent(context, "nps_popup_first_click", map);
            } else {
                TrackEvent.sendNewEvent(context, "nps_popup_second_click", map);
            }
            dismiss();
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a gap strictly between 0 and 1000 ms counts as fast, so two clicks with the same
        // timestamp are both handled.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Updated only for accepted clicks, so a burst of taps is measured from its first tap.
        lastClickTime = time;
        return false;
    }

    private void submit(HashMap<String, String> map) {
        if (firstPage) {
            // First submit: swap layouts, log the score the same way close does, and mark the
            // feedback step as shown.
            mNPSLayout01.setVisibility(View.GONE);
            mNPSLayout02.setVisibility(View.VISIBLE);

            map.put("score", String.valueOf(mCurrentNum - 1));
            TrackEvent.sendNewEvent(context, "nps_popup_first_click", map);
            TrackEvent.sendNewEvent(context, "nps_popup_second_show");
            firstPage = false;
        } else {
            TrackEvent.sendNewEvent(context, "nps_popup_second_click", map);
            // Read the text before dismissing, since the view is torn down afterwards.
            final String feedbackInfo = mUserRatingET.getText().toString();
            dismiss();
            // An empty feedback field just closes the dialog without composing an email.
            if (!TextUtils.isEmpty(feedbackInfo)) {
                CleanToolUtils.composeEmail(getContext(), feedbackInfo);
            }
        }
    }

}
