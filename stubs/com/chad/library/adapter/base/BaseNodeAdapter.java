// Stand-in for BaseRecyclerViewAdapterHelper 3.0.x (com.chad.library): shows a node tree as a
// flat list (each node followed by its children, unless it is a collapsed BaseExpandNode); each
// view type is bound by its registered BaseNodeProvider.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {
    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0);
    }

    protected abstract int getItemType(List<? extends BaseNode> data, int position);

    public void addNodeProvider(BaseNodeProvider provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    @Override
    public void setList(Collection<? extends BaseNode> list) {
        super.setList(flatten(list));
    }

    private static List<BaseNode> flatten(Collection<? extends BaseNode> nodes) {
        List<BaseNode> flat = new ArrayList<>();
        if (nodes != null) {
            for (BaseNode node : nodes) {
                flat.add(node);
                boolean open = !(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded();
                if (open && node.getChildNode() != null) {
                    flat.addAll(flatten(node.getChildNode()));
                }
            }
        }
        return flat;
    }

    /** Opens or closes the expandable node at the position, then rebinds it with the payload. */
    public void expandOrCollapse(int position, boolean animate, boolean notify, Object payload) {
        BaseNode node = getData().get(position);
        if (!(node instanceof BaseExpandNode)) {
            return;
        }
        BaseExpandNode expandNode = (BaseExpandNode) node;
        boolean collapse = expandNode.isExpanded();
        List<BaseNode> shown = flatten(node.getChildNode());
        if (collapse) {
            getData().subList(position + 1, position + 1 + shown.size()).clear();
        } else {
            getData().addAll(position + 1, shown);
        }
        expandNode.setExpanded(!collapse);
        if (!notify) {
            return;
        }
        int start = position + 1 + getHeaderLayoutCount();
        if (!animate) {
            notifyDataSetChanged();
        } else if (collapse) {
            notifyItemRangeRemoved(start, shown.size());
        } else {
            notifyItemRangeInserted(start, shown.size());
        }
        notifyItemChanged(position + getHeaderLayoutCount(), payload);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return providers.get(viewType).getLayoutId();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseNode item) {
        providers.get(helper.getItemViewType()).convert(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseNode item, List<?> payloads) {
        providers.get(helper.getItemViewType()).convert(helper, item, payloads);
    }

    @Override
    protected void onItemClick(BaseViewHolder holder, View view, int position) {
        providers.get(holder.getItemViewType()).onClick(holder, view, getItem(position), position);
        super.onItemClick(holder, view, position);
    }
}
