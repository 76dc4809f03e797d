/*
 * Renders each user manual topic row and, on click, opens that topic's detail screen with the
 * node's type and title. The context is kept from construction because the click handler launches
 * the activity with it.
 */
package com.pririvo.mvp.ui.activity.usermanual;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.usermanual.functionguide.FunctionGuideDetailActivity;

import org.jetbrains.annotations.NotNull;

public class UserSecondProvider extends BaseNodeProvider {
    private Context mContext;

    public UserSecondProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType() {
        // Second-level view type; the header provider uses 1.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_manual_node_second;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data) {
        UserManualSecondNode entity = (UserManualSecondNode) data;
        helper.setText(R.id.title, entity.getTitle());

    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        UserManualSecondNode node = (UserManualSecondNode) data;
        // Skips the launch when no node is bound.
        if (node != null) {
            FunctionGuideDetailActivity.launch(mContext, node.getType(), node.getTitle());
        }
    }
}
