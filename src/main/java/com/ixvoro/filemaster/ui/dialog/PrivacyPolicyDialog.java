/*
 * Shows a full-width privacy dialog whose description text contains two tappable links, built once
 * in initView from string resources. The first link asks PrivacyManager to show the privacy
 * description and the second the terms description, both on the Activity passed in. The start
 * button notifies the optional IPrivacyDialogCallback registered through setPrivacyDialogListener
 * and then dismisses; the close button only dismisses. German and Dutch get a smaller description
 * text size.
 */
package com.ixvoro.filemaster.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.ixvoro.filemaster.R;
import com.pririvo.mvp.ui.dialog.BaseDialog;

public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Activity handed to PrivacyManager when a link is tapped; it is kept apart from the dialog's
     * own Context.
     */
    private Activity mActivity;
    private IPrivacyDialogCallback mPrivacyLister;

    private TextView mPrivacyDesTV;
    /**
     * Language code checked in adapterLanguage; a null value simply matches neither "de" nor "nl"
     * under TextUtils.equals.
     */
    private String language;

    public PrivacyPolicyDialog(Context context, Activity activity, String lang) {
        super(context);
        mActivity = activity;
        language = lang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_dialog);
        initView();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setDimAmount(0.8f);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        // An outside tap dismisses this dialog without calling the listener, unlike the start
        // button.
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        findViewById(R.id.privacy_startbtn).setOnClickListener(this);
        findViewById(R.id.privace_dialog_closed).setOnClickListener(this);
        mPrivacyDesTV = findViewById(R.id.privacy_des);
        // The spans from createRightsText respond to taps only because a LinkMovementMethod is
        // installed on the next line.
        mPrivacyDesTV.setText(createRightsText());
        mPrivacyDesTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Must run after mPrivacyDesTV is assigned, because it resizes that view.
        adapterLanguage();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.privacy_startbtn) {
            // The listener is optional; when none is set, the button still dismisses.
            if (mPrivacyLister != null) {
                mPrivacyLister.onClick();
            }
            dismiss();

        } else if (id == R.id.privace_dialog_closed) {
            dismiss();

        }
    }

    /**
     * 创建隐私权利用模块
     */
    private SpannableStringBuilder createRightsText() {
        String privacyDes = getContext().getString(R.string.privacy_des);
        String rightOne = getContext().getString(R.string.about_rights_2);
        String rightTwo = getContext().getString(R.string.about_rights_3);
        String rightThree = getContext().getString(R.string.about_rights_4);

        String rightsString = privacyDes +
                " " +
                rightOne +
                " " +
                rightTwo +
                " " +
                rightThree + "." ;
        SpannableStringBuilder stringBuildertemp = new SpannableStringBuilder(rightsString);
        // Span bounds come from the first occurrence of each string in the joined text. For
        // example, description "X" with rights "ab", "cd", "ef" gives "X ab cd ef.": the first
        // span covers 2 to 4 and the second covers 8 to 10.
        int rightsStartIndex = rightsString.indexOf(rightOne);
        int rightsEndIndex = rightsString.indexOf(rightThree);
        // The first span covers only the first rights string and opens the privacy description.
        stringBuildertemp.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link drawing, then forces the blue color and an underline.
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                PrivacyManager.getInstance().showDescOfPrivacyDialog(mActivity, null);
                // Sets the TextView's highlight color to transparent so that later taps draw no
                // tint behind the link.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                }
            }
        }, rightsStartIndex, rightsStartIndex + rightOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span covers the third rights string and opens the terms description; the
        // second rights string between the two links stays plain text.
        stringBuildertemp.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                PrivacyManager.getInstance().showDescOfTermsDialog(mActivity, null);
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                }
            }
        }, rightsEndIndex, rightsEndIndex + rightThree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuildertemp;
    }

    public void setPrivacyDialogListener(IPrivacyDialogCallback privacyLister) {
        mPrivacyLister = privacyLister;
    }

    private void adapterLanguage() {
        // Only German and Dutch shrink the text to 12 scaled pixels; other languages keep the size
        // from the layout.
        if (TextUtils.equals(language, "de") || TextUtils.equals(language, "nl")) {
            mPrivacyDesTV.setTextSize(12);
        }
    }
}
