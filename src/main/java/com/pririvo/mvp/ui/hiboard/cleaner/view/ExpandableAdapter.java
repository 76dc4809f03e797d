/*
 * Binds an ExpandableList of groups to a RecyclerView, where each group is one row (view type 1)
 * followed by its child rows (view type 2) while expanded. Row positions are turned into group and
 * child indices by mList.getPosition. A group row click reaches onGroupClick through the listener
 * set in onCreateViewHolder. Toggling flips the group's expand flag and then reports the change
 * through notify calls, so the flag must change before those calls and before getItemCount is read
 * again.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ExpandableAdapter<G extends GroupViewHolder, C extends ChildViewHolder, Gp extends Group<?>>
        extends RecyclerView.Adapter implements OnGroupClickListener, ItemStateListener {

    /**
     * Every row lookup and count is read from here.
     */
    public final ExpandableList<Gp> mList;
    private OnGroupClickListener mGroupClickListener;
    private GroupStateListener mGroupStateListener;

    /**
     * ExpandableList copies the given list, so adding or removing groups in the caller's list
     * later does not change the rows.
     */
    public ExpandableAdapter(List<Gp> list) {
        mList = new ExpandableList<>(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                G groupViewHolder = onCreateGroupViewHolder(parent, viewType);
                // The adapter itself receives group row clicks, which routes them to onGroupClick.
                groupViewHolder.setGroupClickListener(this);
                return groupViewHolder;
            case 2:
                return onCreateChildViewHolder(parent, viewType);
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // The Position is released with recycle() at the end, after its fields have been read.
        Position position = mList.getPosition(listPosition);

        final Gp group = getGroup(position.gp);
        switch (holder.getItemViewType()) {
            case 1: {
                G groupViewHolder = (G) holder;
                // The holder keeps the group index so its click can report it.
                groupViewHolder.setGp(position.gp);
                onBindGroupViewHolder(groupViewHolder, group, listPosition, position.gp);
                // Rebinding the group row, as onGroupExpanded and onGroupCollapsed trigger,
                // applies the current flag to the holder.
                if (group.isExpand()) {
                    groupViewHolder.expand();
                } else {
                    groupViewHolder.collapse();
                }
                break;
            }
            case 2: {
                C childViewHolder = (C) holder;
                childViewHolder.setGp(position.gp);
                childViewHolder.setCp(position.cp);
                onBindChildViewHolder(childViewHolder, group, listPosition, position.gp, position.cp);
                break;
            }
        }

        position.recycle();
    }

    @Override
    public int getItemViewType(int listPosition) {
        Position position = mList.getPosition(listPosition);
        int type = position.type;
        position.recycle();
        return type;
    }

    @Override
    public int getItemCount() {
        // Counts one row per group plus the children of each expanded group.
        return mList.getVisibleItemCount();
    }

    public Gp getGroup(int gp) {
        return mList.getGroup(gp);
    }

    @Override
    public boolean onGroupClick(View view, int listPosition, int gp) {
        // The outside listener hears every click, even on a disabled group.
        if (mGroupClickListener != null) {
            mGroupClickListener.onGroupClick(view, listPosition, gp);
        }

        Gp group = mList.getGroup(gp);
        // A disabled group does not toggle and returns false. Groups start disabled until
        // setEnable(true), for example through ExpandableList.checkAndRemove.
        if (!group.enable()) {
            return false;
        }

        boolean isExpand = group.isExpand();
        if (isExpand) {
            group.removeFlag(Group.FLAG_EXPAND);
            // Child rows start right after the group row; for example, a group at row 3 with 4
            // children maps to rows 4 to 7.
            onGroupCollapsed(gp, listPosition + 1, group.getChildCount());
        } else {
            group.addFlag(Group.FLAG_EXPAND);
            onGroupExpanded(gp, listPosition + 1, group.getChildCount());
        }

        // Returns the state before the click, so true means this click collapsed the group.
        return isExpand;
    }

    @Override
    public void onGroupExpanded(int gp, int childStartPosition, int itemCount) {
        // The group row is childStartPosition - 1; it is marked changed so it rebinds with the new
        // state.
        notifyItemChanged(childStartPosition - 1);
        // A group with no children changes only its own row, and the state listener is not told.
        if (itemCount > 0) {
            notifyItemRangeInserted(childStartPosition, itemCount);
            if (mGroupStateListener != null)
                mGroupStateListener.onGroupExpanded(getGroup(gp));
        }
    }

    @Override
    public void onGroupCollapsed(int gp, int childStartPosition, int itemCount) {
        notifyItemChanged(childStartPosition - 1);
        if (itemCount > 0) {
            notifyItemRangeRemoved(childStartPosition, itemCount);
            if (mGroupStateListener != null) {
                mGroupStateListener.onGroupCollapsed(getGroup(gp));
            }
        }
    }

    /**
     * Like onGroupClick, but it finds the row itself from the group index and does not check
     * whether the group is enabled.
     */
    public boolean toggleGroup(int gp) {
        Gp group = getGroup(gp);

        boolean isExpand = group.isExpand();
        int listPosition = mList.getListPosition(gp);
        if (isExpand) {
            group.removeFlag(Group.FLAG_EXPAND);
            onGroupCollapsed(gp, listPosition + 1, group.getChildCount());
        } else {
            group.addFlag(Group.FLAG_EXPAND);
            onGroupExpanded(gp, listPosition + 1, group.getChildCount());
        }

        return isExpand;
    }

    public void setGroupClickListener(OnGroupClickListener listener) {
        this.mGroupClickListener = listener;
    }

    public void setGroupStateListener(GroupStateListener listener) {
        this.mGroupStateListener = listener;
    }

    public abstract G onCreateGroupViewHolder(ViewGroup group, int viewType);

    public abstract C onCreateChildViewHolder(ViewGroup group, int viewType);

    public abstract void onBindGroupViewHolder(G holder, Gp group, int listPosition, int gp);

    public abstract void onBindChildViewHolder(C holder, Gp group, int listPosition, int gp, int cp);
}
