/*
 * Base activity that runs a fixed creation sequence and carries a referrer string between screens
 * in the "apex.extra.referrer" intent extra. onCreate reads the incoming referrer, then calls the
 * subclass hooks in a set order, and onNewIntent refreshes the referrer. A one-shot source set
 * with setTempSource is written onto the next intent launched through startActivityForResult and
 * is then cleared.
 */
package com.pririvo.mvp.ui.hiboard.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

public class BasicActivity extends AppCompatActivity implements ReferrerSource {

    private String mReferrer;
    private String mOwner;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        onPreCreateActivity();

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mReferrer = intent.getStringExtra("apex.extra.referrer");
            onIntent(intent);
        } else {
            if (intentRequireNonNull()) {
                finish();
                return;
            }
        }

        onCreateActivity(savedInstanceState);

        initTitleBar();

        initComponents();

        initComponentsData(savedInstanceState);
    }

    // module will over this method.
    protected void onIntent(Intent intent) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            mReferrer = intent.getStringExtra("apex.extra.referrer");
            onIntent(intent);
        }
    }


    /**
     * Subclasses return true to close the activity when it starts without an intent.
     */
    protected boolean intentRequireNonNull() {
        return false;
    }

    protected void onCreateActivity(Bundle savedInstanceState) {
    }

    protected void onPreCreateActivity() {
    }

    protected void initTitleBar() {
        //if exist title bar
    }

    protected void initComponents() {
        //extend init view
    }

    protected void initComponentsData (Bundle savedInstanceState) {
        //extend data
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        attachLaunchSource(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public final String getLaunchReferrer() {
        // An empty or missing referrer is reported as the "apex.referrer.none" placeholder.
        if (TextUtils.isEmpty(mReferrer)) {
            return "apex.referrer.none";
        }
        return mReferrer;
    }

    @Override
    public void setTempSource(String send) {
        mOwner = send;
    }

    @Override
    public final String getLaunchSource() {
        if (!TextUtils.isEmpty(mOwner)) {
            return mOwner;
        }
        return null;
    }

    /**
     * The source is written only when one is set and the intent has no referrer yet. It is cleared
     * after being written, so it applies to one launch, but it stays set when the intent already
     * carried a referrer.
     */
    protected final void attachLaunchSource(Intent intent) {
        if (intent == null)
            return;
        String fromSource = getLaunchSource();
        if (TextUtils.isEmpty(fromSource))
            return;
        if (intent.hasExtra("apex.extra.referrer"))
            return;
        intent.putExtra("apex.extra.referrer", fromSource);
        mOwner = null;
    }

    protected final boolean isMissReferrer() {
        return TextUtils.isEmpty(mReferrer);
    }
}
