/*
 * Shows a step-by-step guide for one app feature, chosen by an integer type passed through launch.
 * onCreate reads the type and feature name from the intent, puts the name in the toolbar, and
 * wires a list with FunctionGuideAdapter and a bottom-space decoration. It then asks getEntity for
 * the nodes. getEntity picks a builder per type, and each builder returns a header node followed
 * by one or two title nodes, each given the image-and-text item nodes of its section. An unknown
 * type yields null and leaves the list empty.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionGuideDetailActivity extends BaseActivity {

    private RecyclerView mFunctionGuideRv;
    private FunctionGuideAdapter mFunctionAdapter;

    /**
     * Set once in initView from the "type" extra. It is 0 when the extra is absent, and getEntity
     * has no case for 0.
     */
    private int functionType;
    /**
     * Feature name from the intent, also read by every builder as the header title, so it must be
     * assigned before getEntity runs. It stays null if the extra is missing, and the header is
     * then built with a null title.
     */
    private String functionName;

    private TextView mTitleTv;

    // 功能说明
    public static final int FUNCTION_GUIDE_TYPE_CLEAN = 1;
    /**
     * Each value from 1 to 8 has exactly one case in getEntity. A new constant needs a new case
     * there, or the screen opens with an empty list.
     */
    public static final int FUNCTION_GUIDE_TYPE_BOOST = 2;
    public static final int FUNCTION_GUIDE_TYPE_BATTERY = 3;
    public static final int FUNCTION_GUIDE_TYPE_SECURITY = 4;
    public static final int FUNCTION_GUIDE_TYPE_CPU = 5;
    public static final int FUNCTION_GUIDE_TYPE_WHITELIST = 6;
    public static final int FUNCTION_GUIDE_TYPE_APPLOCKER = 7;
    public static final int FUNCTION_GUIDE_TYPE_PERMISSION = 8;

    /**
     * Starts this screen with the two extras that initView reads back. The keys "type" and
     * "functionName" must match on both sides, or initView falls back to type 0 and a null name.
     */
    public static void launch(Context context, int type, String functionName) {
        Intent intent = new Intent(context, FunctionGuideDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("functionName", functionName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain toolbar_title and function_guide_rv, which initView looks up
        // right after.
        setContentView(R.layout.activity_functioin_guide);
        initView();
    }

    private void initView() {
        // Extras are read before any node is built because the builders take the header title from
        // functionName.
        if (getIntent() != null) {
            functionType = getIntent().getIntExtra("type", 0);
            functionName = getIntent().getStringExtra("functionName");
        }
        mTitleTv = findViewById(R.id.toolbar_title);
        // An empty or missing name leaves the toolbar title as the layout sets it.
        if (!TextUtils.isEmpty(functionName)) {
            mTitleTv.setText(functionName);
        }
        mFunctionGuideRv = findViewById(R.id.function_guide_rv);
        // The activity itself becomes the context that FunctionItemProvider hands to Glide.
        mFunctionAdapter = new FunctionGuideAdapter(this);

        mFunctionGuideRv.setLayoutManager(new LinearLayoutManager(this));
        mFunctionGuideRv.addItemDecoration(new FunctionGuideItemDecoration(this));
        mFunctionGuideRv.setAdapter(mFunctionAdapter);

        // getEntity builds a fresh list on every call, so this check and setList each get their
        // own copy. A null result means the type matched no case, and the adapter is left without
        // data.
        if (getEntity(functionType) != null) {
            mFunctionAdapter.setList(getEntity(functionType));
        }
    }

    /**
     * Maps a type constant to its guide content. Clean and boost use the four-step builder, while
     * battery, security, CPU and permission use the three-step builder. Whitelist and app locker
     * have their own builders. String resources are resolved here, so the generic builders receive
     * plain text plus mipmap ids. Steps and images go in the same order, so step N is paired with
     * image N.
     */
    private List<BaseNode> getEntity(int type) {
        switch (type) {
            case FUNCTION_GUIDE_TYPE_CLEAN:
                return getNodesFor4Tips(
                        getString(R.string.function_clean_up_des),
                        getString(R.string.clean_function_step1),
                        getString(R.string.clean_function_step2),
                        getString(R.string.clean_function_step3),
                        getString(R.string.clean_function_step4),
                        R.mipmap.guide_clean1,
                        R.mipmap.guide_clean2,
                        R.mipmap.guide_clean3,
                        R.mipmap.guide_clean4
                );

            case FUNCTION_GUIDE_TYPE_BOOST:
                return getNodesFor4Tips(
                        getString(R.string.function_booster_des),
                        getString(R.string.booster_function_step1),
                        getString(R.string.booster_function_step2),
                        getString(R.string.booster_function_step3),
                        getString(R.string.booster_function_step4),
                        R.mipmap.guide_boost1,
                        R.mipmap.guide_boost2,
                        R.mipmap.guide_boost3,
                        R.mipmap.guide_boost4
                );

            case FUNCTION_GUIDE_TYPE_BATTERY:
                return getNodesFor3Tips(
                        getString(R.string.function_battery_des),
                        getString(R.string.battery_function_step1),
                        getString(R.string.battery_function_step2),
                        getString(R.string.battery_function_step3),
                        R.mipmap.guide_battery1,
                        R.mipmap.guide_battery2,
                        R.mipmap.guide_battery3
                );

            case FUNCTION_GUIDE_TYPE_SECURITY:
                return getNodesFor3Tips(
                        getString(R.string.function_security_des),
                        getString(R.string.security_function_step1),
                        getString(R.string.security_function_step2),
                        getString(R.string.security_function_step3),
                        R.mipmap.guide_security1,
                        R.mipmap.guide_security2,
                        R.mipmap.guide_security3
                );

            case FUNCTION_GUIDE_TYPE_CPU:
                return getNodesFor3Tips(
                        getString(R.string.function_cpu_des),
                        getString(R.string.cpu_function_step1),
                        getString(R.string.cpu_function_step2),
                        getString(R.string.cpu_function_step3),
                        R.mipmap.guide_cpu1,
                        R.mipmap.guide_cpu2,
                        R.mipmap.guide_cpu3
                );

            case FUNCTION_GUIDE_TYPE_WHITELIST:
                return getNodesForWhiteList();

            case FUNCTION_GUIDE_TYPE_APPLOCKER:
                return getNodesForApplocker();

            case FUNCTION_GUIDE_TYPE_PERMISSION:
                return getNodesFor3Tips(
                        getString(R.string.function_permission_des),
                        getString(R.string.permission_function_step1),
                        getString(R.string.permission_function_step2),
                        getString(R.string.permission_function_step3),
                        R.mipmap.guide_permission1,
                        R.mipmap.guide_permission2,
                        R.mipmap.guide_permission3
                );
        }

        // Reached for 0, meaning no "type" extra, and for any value outside 1 to 8.
        return null;
    }

    /**
     * Builds a two-entry list: a header, then one title whose section holds three items. For the
     * battery type that is a header of functionName and the battery description, then a title with
     * the manual heading carrying step1 to step3 paired with guide_battery1 to guide_battery3.
     */
    private List<BaseNode> getNodesFor3Tips(
            String des,
            String step1,
            String step2,
            String step3,
            int resId1,
            int resId2,
            int resId3) {
        List<BaseNode> entity = new ArrayList<>();
        final FunctionGuideHeaderNode headerNode = new FunctionGuideHeaderNode(functionName, des);
        // Item nodes are not added to entity directly. They go only into the title node's list, so
        // the top level holds just the header and the title.
        List<BaseNode> manuals = new ArrayList<>();
        FunctionGuideItemNode manual1 = new FunctionGuideItemNode(resId1, step1);
        FunctionGuideItemNode manual2 = new FunctionGuideItemNode(resId2, step2);
        FunctionGuideItemNode manual3 = new FunctionGuideItemNode(resId3, step3);
        manuals.add(manual1);
        manuals.add(manual2);
        manuals.add(manual3);
        // The section heading comes from the shared function_manual string, not from the caller.
        // The same heading appears for every three-step and four-step guide.
        final FunctionGuideTitleNode manualTitleNode = new FunctionGuideTitleNode(manuals, getString(R.string.function_manual));
        // The header is added before the title so it appears first in the list.
        entity.add(headerNode);
        entity.add(manualTitleNode);
        return entity;
    }

    /**
     * The whitelist guide has two sections under one header: an add section with two steps, then a
     * remove section with three steps.
     */
    public List<BaseNode> getNodesForWhiteList() {
        List<BaseNode> entity = new ArrayList<>();
        final FunctionGuideHeaderNode headerNode = new FunctionGuideHeaderNode(functionName, getString(R.string.function_whitelist_des));
        List<BaseNode> manuals = new ArrayList<>();
        FunctionGuideItemNode manual1 = new FunctionGuideItemNode(R.mipmap.guide_whitelist_add1, getString(R.string.whitelist_function_add_step1));
        FunctionGuideItemNode manual2 = new FunctionGuideItemNode(R.mipmap.guide_whitelist_add2, getString(R.string.whitelist_function_add_step2));
        manuals.add(manual1);
        manuals.add(manual2);
        // Each section gets its own list, so each title node receives only its own steps.
        List<BaseNode> manuals2 = new ArrayList<>();
        FunctionGuideItemNode manual21 = new FunctionGuideItemNode(R.mipmap.guide_whitelist_remove1, getString(R.string.whitelist_function_remove1));
        FunctionGuideItemNode manual22 = new FunctionGuideItemNode(R.mipmap.guide_whitelist_remove2, getString(R.string.whitelist_function_remove2));
        FunctionGuideItemNode manual23 = new FunctionGuideItemNode(R.mipmap.guide_whitelist_remove3, getString(R.string.whitelist_function_remove3));
        manuals2.add(manual21);
        manuals2.add(manual22);
        manuals2.add(manual23);
        // The two titles use different heading strings, unlike the generic builders, which share
        // the manual heading.
        final FunctionGuideTitleNode manualTitleNode = new FunctionGuideTitleNode(manuals, getString(R.string.add_to_whitelist));
        final FunctionGuideTitleNode manualTitleNode2 = new FunctionGuideTitleNode(manuals2, getString(R.string.whitelist_function_remove));
        // Order here is the on-screen order: header, add section, then remove section.
        entity.add(headerNode);
        entity.add(manualTitleNode);
        entity.add(manualTitleNode2);
        return entity;
    }

    //app locker 特殊处理，显示了两部分内容，一部分manual一部分tips
    public List<BaseNode> getNodesForApplocker() {
        // Returns a header, then a manual section with six steps, then a tips section with six
        // tips. Each step and each tip carries its own image.
        List<BaseNode> entity = new ArrayList<>();
        final FunctionGuideHeaderNode headerNode = new FunctionGuideHeaderNode(functionName, getString(R.string.function_applocker_des));
        List<BaseNode> manuals = new ArrayList<>();
        FunctionGuideItemNode manual1 = new FunctionGuideItemNode(R.mipmap.guide_applocker1, getString(R.string.applocker_function_step1));
        FunctionGuideItemNode manual2 = new FunctionGuideItemNode(R.mipmap.guide_applocker2, getString(R.string.applocker_function_step2));
        FunctionGuideItemNode manual3 = new FunctionGuideItemNode(R.mipmap.guide_applocker3, getString(R.string.applocker_function_step3));
        FunctionGuideItemNode manual4 = new FunctionGuideItemNode(R.mipmap.guide_applocker4, getString(R.string.applocker_function_step4));
        FunctionGuideItemNode manual5 = new FunctionGuideItemNode(R.mipmap.guide_applocker5, getString(R.string.applocker_function_step5));
        FunctionGuideItemNode manual6 = new FunctionGuideItemNode(R.mipmap.guide_applocker6, getString(R.string.applocker_function_step6));
        manuals.add(manual1);
        manuals.add(manual2);
        manuals.add(manual3);
        manuals.add(manual4);
        manuals.add(manual5);
        manuals.add(manual6);
        // Tips are a separate list from manuals, so the tips title owns only the tip items.
        List<BaseNode> tips = new ArrayList<>();
        FunctionGuideItemNode tip1 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip1, getString(R.string.applocker_function_tip1));
        FunctionGuideItemNode tip2 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip2, getString(R.string.applocker_function_tip2));
        FunctionGuideItemNode tip3 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip3, getString(R.string.applocker_function_tip3));
        FunctionGuideItemNode tip4 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip4, getString(R.string.applocker_function_tip4));
        FunctionGuideItemNode tip5 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip5, getString(R.string.applocker_function_tip5));
        FunctionGuideItemNode tip6 = new FunctionGuideItemNode(R.mipmap.guide_applocker_tip6, getString(R.string.applocker_function_tip6));
        tips.add(tip1);
        tips.add(tip2);
        tips.add(tip3);
        tips.add(tip4);
        tips.add(tip5);
        tips.add(tip6);
        // The manual section reuses the function_manual heading, and the tips section gets
        // function_tips.
        final FunctionGuideTitleNode manualTitleNode = new FunctionGuideTitleNode(manuals, getString(R.string.function_manual));
        final FunctionGuideTitleNode tipsTitleNode = new FunctionGuideTitleNode(tips, getString(R.string.function_tips));
        // The manual section is added before the tips section, so steps are shown above tips.
        entity.add(headerNode);
        entity.add(manualTitleNode);
        entity.add(tipsTitleNode);
        return entity;
    }

    /**
     * Same shape as getNodesFor3Tips with a fourth step. For the clean type it yields a header
     * plus a manual title holding step1 to step4, paired with guide_clean1 to guide_clean4.
     */
    private List<BaseNode> getNodesFor4Tips(
            String des,
            String step1,
            String step2,
            String step3,
            String step4,
            int resId1,
            int resId2,
            int resId3,
            int resId4) {
        List<BaseNode> entity = new ArrayList<>();
        final FunctionGuideHeaderNode headerNode = new FunctionGuideHeaderNode(functionName, des);
        List<BaseNode> manuals = new ArrayList<>();
        FunctionGuideItemNode manual1 = new FunctionGuideItemNode(resId1, step1);
        FunctionGuideItemNode manual2 = new FunctionGuideItemNode(resId2, step2);
        FunctionGuideItemNode manual3 = new FunctionGuideItemNode(resId3, step3);
        FunctionGuideItemNode manual4 = new FunctionGuideItemNode(resId4, step4);
        manuals.add(manual1);
        manuals.add(manual2);
        manuals.add(manual3);
        manuals.add(manual4);
        final FunctionGuideTitleNode manualTitleNode = new FunctionGuideTitleNode(manuals, getString(R.string.function_manual));
        entity.add(headerNode);
        entity.add(manualTitleNode);
        return entity;
    }

}
