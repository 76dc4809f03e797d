/*
 * Binds view type 1 rows to function_guide_title, showing only a FunctionGuideTitleNode's heading
 * text. The section's steps are separate rows bound by FunctionItemProvider.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import org.jetbrains.annotations.NotNull;

public class FunctionTitleProvider extends BaseNodeProvider {


    @Override
    public int getLayoutId() {
        return R.layout.function_guide_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {

        FunctionGuideTitleNode node = (FunctionGuideTitleNode) baseNode;

        if (node != null){

            baseViewHolder.setText(R.id.tv_function_title,node.getTitle());
        }
    }

    @Override
    public int getItemViewType() {
        // Must stay equal to the value getItemType returns for title nodes.
        return 1;
    }
}
