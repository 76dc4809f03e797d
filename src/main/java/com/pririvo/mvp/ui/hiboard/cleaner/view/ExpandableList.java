package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Flattens a list of groups into RecyclerView row positions: a group takes one row, plus one row
 * per child while it is expanded. getPosition maps a row to a group and child index, and
 * getListPosition maps a group back to its row. Counts are recomputed on each call from the live
 * expand flags.
 */
public class ExpandableList<G extends Group> {

    public final List<G> mGroups;

    public ExpandableList(List<G> list) {
        mGroups = new ArrayList<>(list);
    }

    private int getGroupItemCount(int gp) {
        // Rows for one group: 1 when collapsed, children + 1 when expanded.
        return getGroupItemCount(mGroups.get(gp));
    }

    private int getGroupItemCount(Parent group) {
        if (group.isExpand()) {
            return group.getChildCount() + 1;
        } else {
            return 1;
        }
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (Parent group : mGroups) {
            count += getGroupItemCount(group);
        }
        return count;
    }

    public G getGroup(int gp) {
        // An index past the end falls back to the first group; with no groups, get(0) throws.
        return gp < mGroups.size() ? mGroups.get(gp) : mGroups.get(0);
    }

    /**
     * Walks the groups, taking each one's row count off the position. For example, with A expanded
     * with 2 children and B collapsed, row 2 is A's child 1 and row 3 is B's group row. Row 4 runs
     * past the end and throws.
     */
    public Position getPosition(int listPosition) {
        int childListPosition = listPosition;
        for (int gp = 0; gp < mGroups.size(); gp++) {
            int childItemCount = getGroupItemCount(gp);

            // type 1 is a group row, type 2 a child row
            if (childListPosition == 0) {
                return Position.obtain(
                        1,
                        gp,
                        -1,
                        listPosition);
            } else if (childListPosition < childItemCount) {
                return Position.obtain(
                        2,
                        gp,
                        childListPosition - 1,
                        listPosition);
            } else {
                childListPosition -= childItemCount;
            }
        }
        throw new RuntimeException("Unknown state");
    }

    /**
     * Sums the rows of all groups before gp, giving the row of gp's group item.
     */
    public int getListPosition(int gp) {
        int list = 0;
        for (int i = 0; i < gp; i++) {
            list += getGroupItemCount(i);
        }
        return list;
    }

    /**
     * Enables every group it visits and drops groups with no children. It changes mGroups without
     * notifying any adapter.
     */
    public void checkAndRemove() {
        Iterator<G> iterator = mGroups.iterator();
        while (iterator.hasNext()) {
            Group next = iterator.next();
            next.setEnable(true);
            if (next.getChildCount() <= 0) {
                iterator.remove();
            }
        }
    }

    public int indexGroup(G group) {
        return mGroups.indexOf(group);
    }
}
