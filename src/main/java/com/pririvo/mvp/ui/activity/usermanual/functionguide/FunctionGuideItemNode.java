package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** One step of the guide: its picture and its text. */
public class FunctionGuideItemNode extends BaseNode {

    private final int img;
    private final String name;

    public FunctionGuideItemNode(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
