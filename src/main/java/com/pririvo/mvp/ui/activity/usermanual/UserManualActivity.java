/*
 * Shows the user manual as a small tree: one expandable header node, titled from the user manual
 * string, holds eight topic nodes. initView wires the RecyclerView, adapter and toolbar title,
 * then hands the tree to the adapter. The header starts expanded, so the topics are visible when
 * the screen opens.
 */
package com.pririvo.mvp.ui.activity.usermanual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserManualActivity extends BaseActivity {
    private RecyclerView mUserManualRv;
    private UserManualAdapter mUserManualAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserManualActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manual);
        initView();
    }

    private void initView() {
        mUserManualRv = findViewById(R.id.user_manual_rv);
        mUserManualRv.setLayoutManager(new LinearLayoutManager(this));
        mUserManualAdapter = new UserManualAdapter(this);
        mUserManualRv.setAdapter(mUserManualAdapter);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.setting_user_manual));
        mUserManualAdapter.setList(getEntity());

    }

    private List<BaseNode> getEntity() {
        List<BaseNode> list = new ArrayList<>();
        List<BaseNode> level1 = new ArrayList<>();
        // Each topic carries an int type that UserSecondProvider passes to the detail screen on
        // click; the types run from 1 to 8 with no repeats.
        UserManualSecondNode clean = new UserManualSecondNode(getString(R.string.clean_up), 1);
        UserManualSecondNode boost = new UserManualSecondNode(getString(R.string.phone_boost_txt), 2);
        UserManualSecondNode battery = new UserManualSecondNode(getString(R.string.home_battery_saver), 3);
        UserManualSecondNode security = new UserManualSecondNode(getString(R.string.security), 4);
        UserManualSecondNode cpu = new UserManualSecondNode(getString(R.string.cpu_cooler), 5);
        // This title is a literal string, not a string resource, so it is not translated.
        UserManualSecondNode lock = new UserManualSecondNode("lock", 7);
        UserManualSecondNode permission = new UserManualSecondNode(getString(R.string.permission_title), 8);
        // Whitelist has type 6 yet is added last, so the list order does not follow the type
        // numbers.
        UserManualSecondNode whiteList = new UserManualSecondNode(getString(R.string.function_whitelist), 6);
        level1.add(clean);
        level1.add(boost);
        level1.add(battery);
        level1.add(security);
        level1.add(cpu);
        level1.add(lock);
        level1.add(permission);
        level1.add(whiteList);

        UserManualFirstNode firstNode = new UserManualFirstNode(level1, getString(R.string.setting_user_manual));
        // Starting expanded shows the topics without a tap.
        firstNode.setExpanded(true);
        list.add(firstNode);

        return list;
    }

}
