package com.pririvo.mvp.ui.activity;

import android.os.Bundle;

import com.pririvo.R;

/**
 * The premium page of the free tier: nothing is sold, it tells the user the plan is free.
 */
public class VipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        findViewById(R.id.vip_back).setOnClickListener(v -> finish());
    }
}
