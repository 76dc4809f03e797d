/*
 * Shows the presenter's junk groups as an expandable list, with each group header row followed by
 * its child rows, and turns check clicks from the holders into selection changes on the groups.
 * Three view types are used: 1 for a group header, 2 for a plain child and VIEW_TYPE_CHILD2 (3)
 * for a child whose multiPart flag is set. Flat adapter positions map to group and child indices
 * through mList.getPosition. Every check change updates the group and redraws the affected rows,
 * then refreshJunkSize sums all groups' getTotalSize and passes the total to the presenter.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.CacheFileSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.MultiItemClickListener;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnChildCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnGroupCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanPresenter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ExpandableAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.Position;

import java.util.List;

public class CleanListRecyclerAdapter extends ExpandableAdapter<ParentViewHolder, ChildViewHolder, JunkGroup>
        implements OnChildCheckChangedListener, OnGroupCheckChangedListener, MultiItemClickListener {

    /**
     * View type for children whose multiPart() is true; they use MultiPartItemViewHolder with the
     * clean_sub_item_multi layout.
     */
    public static final int VIEW_TYPE_CHILD2 = 3;

    private final Context mContext;
    private final CleanPresenter mPresenter;

    public CleanListRecyclerAdapter(Context context, CleanPresenter presenter) {
        super(presenter.getGroups());

        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 goes straight to the child factory, and types 1 and 2 are left to the base class.
        if (viewType == VIEW_TYPE_CHILD2) {
            return onCreateChildViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Maps the flat position to a group index gp and, for child rows, a child index cp.
        Position posi = mList.getPosition(position);
        JunkGroup group = getGroup(posi.gp);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                ParentViewHolder pvh = (ParentViewHolder) holder;
                pvh.setGp(posi.gp);
                onBindGroupViewHolder(pvh, group, position, posi.gp);
                // The arrow rotation follows the group's current expanded flag on every bind.
                if (group.isExpand()) {
                    pvh.expand();
                } else {
                    pvh.collapse();
                }
                break;
            case 2:
            case VIEW_TYPE_CHILD2:
                ChildViewHolder cvh = (ChildViewHolder) holder;
                cvh.setGp(posi.gp);
                cvh.setCp(posi.cp);
                onBindChildViewHolder(cvh, group, position, posi.gp, posi.cp);
                break;
        }
        // The Position is released only after gp and cp have been copied into the holder.
        posi.recycle();

    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        ParentViewHolder holder = new ParentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clean_group_item
                , parent, false));
        // Group holders are kept out of the RecyclerView recycle pool.
        holder.setIsRecyclable(false);
        holder.setGroupCheckedChangedListener(this);
        return holder;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CHILD2) {
            MultiPartItemViewHolder multiPartItemViewHolder = new MultiPartItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clean_sub_item_multi
                    , parent, false));
            multiPartItemViewHolder.setMultiPartCheckedListener(this);
            return multiPartItemViewHolder;
        } else {
            ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clean_sub_item
                    , parent, false));
            itemViewHolder.setOnChildCheckedListener(this);
            return itemViewHolder;
        }

    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, JunkGroup group, int flatPosition, int groupPosition) {
        holder.setJunkGroup(mContext, group);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, JunkGroup group, int flatPosition, int groupPosition, int childPosition) {
        SizeSelector child = group.getChild(childPosition);
        if (holder.getItemViewType() == VIEW_TYPE_CHILD2) {
            ((MultiPartItemViewHolder) holder).onBind(mContext, child, group);
        } else {
            ((ItemViewHolder) holder).onBindViewHolder(mContext, child, childPosition);
        }
    }

    public void checkSelf() {
        mList.checkAndRemove();
    }

    /**
     * The check state is refreshed before the notify so that the rebound header shows it.
     */
    public void notifyGroup(JunkGroup group) {
        int position = mList.indexGroup(group);
        group.refreshCheckState();
        notifyItemChanged(position);
    }


    public void notifyRemoveInGroup(JunkGroup group) {
        group.refreshCheckState();
        notifyDataSetChanged(); // children were removed, so refresh everything
    }

    /**
     * Appends the group after all existing ones. gp is the old group count, turned into a flat
     * position for the insert notice.
     */
    public void insertGroup(JunkGroup dup) {
        int gp = mList.mGroups.size();
        mList.mGroups.add(dup);
        notifyItemInserted(mList.getListPosition(gp));
    }

    @Override
    public void onChildCheckChanged(View button, boolean isChecked, int flatPosition, int groupPosition, int childPosition) {
        JunkGroup group = getGroup(groupPosition);

        SizeSelector child = group.getChild(childPosition);


        if (child instanceof CacheFileSelector) {
            // Children follow their group header in order, so this is the header's flat position.
            // For example, a child at flat 7 with cp 2 gives 7 - 2 - 1 = 4.
            int childIndex = flatPosition - childPosition - 1;
            CacheFileSelector sizeSelector = (CacheFileSelector) child;
            group.onCheckedChanged(child, isChecked);
            notifyItemChanged(childIndex);

            AppCacheSizeSelector parent = sizeSelector.getParent();
            if (parent != null) {
                // update group check state
                parent.refreshState();

                // The parent selector's row is the header position plus its child index plus one.
                // A negative index means the parent is not in this group, and no further row is
                // redrawn.
                int index = group.searchChildIndex(parent);
                if (index >= 0) {
                    notifyItemChanged(childIndex + index + 1);
                }
            }
        } else {
            group.onCheckedChanged(child, isChecked);
            notifyItemChanged(flatPosition - childPosition - 1);
        }

        refreshJunkSize();
    }

    /**
     * Totals the selected size over every group, not only the one that changed, and reports it to
     * the presenter.
     */
    private void refreshJunkSize() {
        long totalSize = 0;

        for (JunkGroup group : mList.mGroups) {
            totalSize += group.getTotalSize();
        }

        mPresenter.performSelectSizeChanged(totalSize);


    }

    @Override
    public void onGroupCheckedChanged(int flatPosition, int groupPosition, int state) {
        JunkGroup group = getGroup(groupPosition);
        // Taps on the header of a disabled group are ignored.
        if (!group.enable()) {
            return;
        }
        // State 1 is the state that ItemViewHolder shows as checked. Tapping a header in that
        // state clears all its children, and any other state checks them all.
        if (state == 1) {
            group.handleAll(false);
        } else {
            group.handleAll(true);
        }

        // An expanded group redraws its header and all its child rows; a collapsed group redraws
        // only the header.
        if (group.isExpand()) {
            notifyItemRangeChanged(flatPosition, group.getChildCount() + 1);
        } else {
            notifyItemChanged(flatPosition);
        }

        refreshJunkSize();
    }


    @Override
    public void onCheckedChanged(View button, int flatPosition, int groupPosition, int childPosition) {
        // Flat position of this child's group header, derived the same way as in
        // onChildCheckChanged.
        int groupItem = flatPosition - childPosition - 1;
        JunkGroup group = getGroup(groupPosition);
        if (!group.enable()) {
            return;
        }
        SizeSelector selector = group.getChild(childPosition);
        // onAppAllCheckChanged returns a count, and that many rows are redrawn starting at the
        // tapped row.
        int changed = group.onAppAllCheckChanged(selector);
        group.refreshCheckState();
        notifyItemChanged(groupItem);
        notifyItemRangeChanged(flatPosition, changed);

        refreshJunkSize();
    }


    @Override
    public void onLongItemClickListener(JunkGroup group, SizeSelector sizeSelector) {
        // Long clicks that carry no group or no selector are dropped.
        if (group == null || sizeSelector == null) {
            return;
        }
        mPresenter.showWhiteLitsDialog(group, sizeSelector);
    }

    @Override
    public int getItemViewType(int flatPosition) {
        Position position = mList.getPosition(flatPosition);
        // Header rows return type 1 early. On every path the Position is released only after its
        // fields are read.
        if (position.type == 1) {
            position.recycle();
            return 1;
        }
        int gp = position.gp;
        int cp = position.cp;
        JunkGroup group = getGroup(gp);
        SizeSelector child = group.getChild(cp);
        int viewtype = child.multiPart() ? VIEW_TYPE_CHILD2 : 2;
        position.recycle();
        return viewtype;
    }

    /**
     * Toggles each expanded group shut, walking the groups by index.
     */
    public void collapseAll() {
        List<JunkGroup> groups = mList.mGroups;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isExpand()) {
                toggleGroup(i);
            }
        }
    }
}
