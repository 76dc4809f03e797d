package com.pririvo.app.utils;

/**
 * A named count with a tie-break priority, as FcmTopicUtils ranks them.
 */
public class SortBean {
    private String sortName;
    private long count;
    private int priority;

    public SortBean(String sortName, long count, int priority) {
        this.sortName = sortName;
        this.count = count;
        this.priority = priority;
    }

    public String getSortName() {
        return sortName;
    }

    public long getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }
}
