package com.pririvo.mvp.ui.activity.usermanual;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** The user manual's expandable heading; its children are the function rows. */
public class UserManualFirstNode extends BaseExpandNode {

    private final List<BaseNode> childNode;
    private final String title;

    public UserManualFirstNode(List<BaseNode> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
