package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** The guide's top row: the function's name and what it does. */
public class FunctionGuideHeaderNode extends BaseNode {

    private final String title;
    private final String des;

    public FunctionGuideHeaderNode(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
