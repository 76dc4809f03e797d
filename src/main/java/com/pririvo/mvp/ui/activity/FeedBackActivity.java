/*
 * Collects a feedback text plus email, city and carrier. The three contact fields are prefilled
 * from the default SharedPreferences and saved back when the user sends. An optional login-step
 * extra can show the city and carrier fields, move the focus and add a #tag# to the feedback. Send
 * rejects an empty feedback with a dialog. Otherwise it stores the contact fields, shows a
 * thank-you toast and finishes. finish hides the keyboard first and closes the screen 100 ms
 * later.
 */
package com.pririvo.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.R;

public class FeedBackActivity extends BaseActivity {
    /**
     * This is the intent extra that selects the step; it defaults to LOG_IN_STEP_LOGINED (3),
     * which matches no switch case, so the layout stays unchanged.
     */
    public static final String EXTRA_LOGIN_STEP = "extra_login_step";
    public static final int LOG_IN_STEP_NOT_RECEIVE_CODE = 2;
    public static final int LOG_IN_STEP_LOGINED = 3;
    public static final int LOG_IN_STEP_SERVICE_UNAVAILABLE = 4;
    /**
     * These are the keys in the default SharedPreferences for the three remembered contact fields.
     */
    public static final String FEEDBACK_EMAIL = "feedback_email";
    public static final String FEEDBACK_CITY = "feedback_city";
    public static final String FEEDBACK_CARRIER = "feedback_carrier";

    private EditText mEditTextFeedback;
    private EditText mEditTextEmail;
    private EditText mEditTextCity;
    private EditText mEditTextCarrier;
    private int mCurrentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        LinearLayout layout = (LinearLayout)findViewById(R.id.toolbar_layout);
        // Tapping the toolbar goes through the overridden finish, so the keyboard is hidden there
        // too.
        layout.setOnClickListener(v -> finish());

        TextView labelTv = (TextView) findViewById(R.id.toolbar_title);
        labelTv.setText(R.string.title_feedback);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home goes through onBackPressed, and the send item validates the text before saving.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.send) {
            onSend();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the screen closes; the real finish runs 100 ms later on
        // the feedback field's handler.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextFeedback.getWindowToken(), 0);
        mEditTextFeedback.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Qualifying with FeedBackActivity.super skips this override and avoids calling it
                // again in a loop.
                FeedBackActivity.super.finish();
            }
        }, 100);
    }

    private void onSend() {
        // Only a completely empty text is rejected; text made only of spaces passes to send().
        if (TextUtils.isEmpty(mEditTextFeedback.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Describe_the_issue_your_encountered);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mEditTextFeedback.requestFocus();
                }
            });
            Dialog dialog = builder.create();
            // Tapping outside closes the dialog without moving the focus to the feedback field.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            send();
        }
    }

    /**
     * This appends str and a space only when the text does not already contain it, then moves the
     * cursor to the end. For example, "" becomes "#X# ", and a second call with "#X#" changes
     * nothing.
     */
    public void onClick(String str) {
        String feedbackText = mEditTextFeedback.getText().toString();
        if (!feedbackText.contains(str)) {
            feedbackText += (str + " ");
            mEditTextFeedback.setText(feedbackText);
            Editable editable = mEditTextFeedback.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    private void initViews() {
        mEditTextFeedback = (EditText) findViewById(R.id.feedback_txt);
        mEditTextEmail = (EditText) findViewById(R.id.contact_info);
        mEditTextCity = (EditText) findViewById(R.id.contact_city);
        mEditTextCarrier = (EditText) findViewById(R.id.contact_carrier);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sp.getString(FEEDBACK_EMAIL, "");
        String city = sp.getString(FEEDBACK_CITY, "");
        String carrier = sp.getString(FEEDBACK_CARRIER, "");

        mEditTextEmail.setText(email);
        mEditTextCity.setText(city);
        mEditTextCarrier.setText(carrier);

        Intent intent = getIntent();
        // When the extra is absent, the step is LOG_IN_STEP_LOGINED.
        mCurrentStep = intent.getIntExtra(EXTRA_LOGIN_STEP, LOG_IN_STEP_LOGINED);
        switch (mCurrentStep) {
            case LOG_IN_STEP_NOT_RECEIVE_CODE:
                mEditTextCity.setVisibility(View.VISIBLE);
                mEditTextCarrier.setVisibility(View.VISIBLE);
                // The not-received-code step reveals the city and carrier fields, focuses the
                // carrier field and tags the feedback.
                mEditTextCarrier.requestFocus();
                onClick("#" + getString(R.string.Didnt_receive_code) + "#");
                break;
            case LOG_IN_STEP_SERVICE_UNAVAILABLE:
                mEditTextEmail.requestFocus();
                onClick("#" + getString(R.string.Service_unavailable) + "#");
                break;
        }
    }

    private void send() {
        String emailAddress = mEditTextEmail.getText().toString();
        String city = mEditTextCity.getText().toString();
        String carrier = mEditTextCarrier.getText().toString();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FEEDBACK_EMAIL, emailAddress);
        editor.putString(FEEDBACK_CITY, city);
        editor.putString(FEEDBACK_CARRIER, carrier);
        // commit writes synchronously, before the toast and finish.
        editor.commit();

        Toast.makeText(this, R.string.Thank_you_for_your_report, Toast.LENGTH_LONG).show();
        finish();
    }


}
