/*
 * Binds view type 0 rows to the function_guide_header layout, filling its title and description
 * text views from a FunctionGuideHeaderNode.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import org.jetbrains.annotations.NotNull;

public class FunctionHeaderNodeProvider extends BaseNodeProvider {

    @Override
    public int getLayoutId() {
        return R.layout.function_guide_header;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {

        // The cast holds because the adapter assigns type 0 only to FunctionGuideHeaderNode.
        FunctionGuideHeaderNode node = (FunctionGuideHeaderNode) baseNode;

        if (node != null){

            baseViewHolder.setText(R.id.tv_function_title,node.getTitle());
            baseViewHolder.setText(R.id.tv_function_des,node.getDes());
        }
    }

    @Override
    public int getItemViewType() {
        // Must stay equal to the value getItemType returns for header nodes.
        return 0;
    }
}
