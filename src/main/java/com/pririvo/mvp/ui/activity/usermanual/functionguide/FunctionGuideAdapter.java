/*
 * Routes each node of the function guide list to one of three row providers. The constructor
 * registers header, title and item providers, and getItemType maps a node's class to the view type
 * each provider reports, so both sides must use the same numbers.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import android.content.Context;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FunctionGuideAdapter extends BaseNodeAdapter {

    public FunctionGuideAdapter(Context context){
        addNodeProvider(new FunctionHeaderNodeProvider());
        addNodeProvider(new FunctionTitleProvider());
        addNodeProvider(new FunctionItemProvider(context));
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {

        BaseNode node = list.get(i);
        if (node instanceof FunctionGuideHeaderNode) {
            return 0;
        } else if (node instanceof FunctionGuideTitleNode) {
            return 1;
        } else if (node instanceof FunctionGuideItemNode) {
            return 2;
        }
        // No registered provider reports -1, so a node of any other class has no layout to bind
        // to.
        return -1;
    }
}
