package com.pririvo.mvp.ui.activity.usermanual;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** One function row of the user manual; type is the guide FunctionGuideDetailActivity shows. */
public class UserManualSecondNode extends BaseNode {

    private final String title;
    private final int type;

    public UserManualSecondNode(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
