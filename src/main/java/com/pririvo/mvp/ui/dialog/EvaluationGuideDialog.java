/*
 * Shows a full-width rating dialog that records in preferences that it has appeared, then adapts
 * its emoji and button to the star rating. Each rating change updates the image and label, and the
 * action button is enabled only for a non-zero rating. Pressing that button with a rating logs the
 * rating. It then opens the store listing for exactly five stars, or an email composer carrying
 * the rating otherwise, and dismisses. The close view dismisses without any other action.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;

/**
 * 评分引导弹窗
 */
public class EvaluationGuideDialog extends BaseDialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private Context mContext;
    private TextView mActionTv;
    private ImageView mEmojImg;
    private AppCompatRatingBar ratingBar;
    private boolean isShow = false;

    public EvaluationGuideDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluatoin_guide);
        ratingBar = findViewById(R.id.ratingBarView);
        mActionTv = findViewById(R.id.tv_evaluation_action);
        mEmojImg = findViewById(R.id.img_evaluation_emoj);
        // Marked as shown at creation, so closing without rating still counts as shown.
        Preferences.setHasShowEvaluationDialog(mContext);
        ratingBar.setOnRatingBarChangeListener(this);
        mActionTv.setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // This later call overrides the false set above, so touching outside the window cancels
        // the dialog.
        setCanceledOnTouchOutside(true);
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);

        // Rounds the dimension to the nearest pixel, for example 15.6 becomes 16; the inset gives
        // that transparent margin on all four sides of the full-width window.
        int horizontalMargin = (int) (getContext().getResources().getDimension(R.dimen.dialog_horizontal_margin) + 0.5f);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, horizontalMargin, horizontalMargin,
                horizontalMargin, horizontalMargin);
        getWindow().setBackgroundDrawable(insetDrawable);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_evaluation_action) {
            float rating = ratingBar.getRating();
            if (rating > 0) TrackEvent.sendSensitivityEvent(mContext, "rate_guide_confirm", "level", String.valueOf(rating));
            // A zero rating leaves the dialog open; onRatingChanged also disables the button in
            // that state.
            if (rating == 0) return;
            // Only a rating of exactly five goes to the store; for example, a rating of 4 composes
            // an email carrying that rating.
            if (rating == 5)
                CleanToolUtils.goGooglePlayMarket(getContext());
            else
                CleanToolUtils.composeEmail(getContext(), ratingBar.getRating(), true);
            dismiss();
        } else if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        mActionTv.setEnabled(rating != 0);
        String string;
        if (rating == 0) {
            mActionTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected_with_radius);
        } else {
            // Half-open bands pick the emoji: for example, 3.5 falls in [3,4) and shows the
            // three-star image. Every band below 5 shares the feedback label, and only 5 or above
            // gets the rate-us label.
            if (rating >= 0 && rating < 2) {//不满意
                string = getString(R.string.title_feedback);
                mEmojImg.setImageResource(R.mipmap.ic_evlation_one_star);
            } else if (rating >= 2 && rating < 3) {//不那么满意
                string = getString(R.string.title_feedback);
                mEmojImg.setImageResource(R.mipmap.ic_evlation_two_star);
            } else if (rating >= 3 && rating < 4) {//一般
                string = getString(R.string.title_feedback);
                mEmojImg.setImageResource(R.mipmap.ic_evlation_three_star);
            } else if (rating >= 4 && rating < 5) {//满意
                string = getString(R.string.title_feedback);
                mEmojImg.setImageResource(R.mipmap.ic_evlation_four_star);
            } else {//非常满意
                string = getString(R.string.rate_us);
                mEmojImg.setImageResource(R.mipmap.ic_evlation_five_star);
            }

            mActionTv.setText(string);
            mActionTv.setBackgroundResource(R.drawable.bg_txt_shape_with_radius);
        }
    }

    /**
     * Resolves a string resource through the dialog's context, used for the action label.
     */
    public String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public boolean isShow() {
        return isShow;
    }
}
