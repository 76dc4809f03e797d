// Stand-in for BaseRecyclerViewAdapterHelper 3.0.x (com.chad.library): a tree node for
// BaseNodeAdapter; its children (or null) follow it in the list.
package com.chad.library.adapter.base.entity.node;

import java.util.List;

public abstract class BaseNode {
    public abstract List<BaseNode> getChildNode();
}
