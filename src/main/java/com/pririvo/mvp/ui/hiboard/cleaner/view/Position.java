package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.ArrayDeque;

/**
 * Where a flat list row sits: type 1 is a group row, 2 a child row; gp is the group index, cp the
 * child index (-1 for a group row). Instances are pooled: obtain, read, recycle.
 */
public class Position {
    private static final ArrayDeque<Position> POOL = new ArrayDeque<>();

    public int type;
    public int gp;
    public int cp;
    public int flatPos;

    public static Position obtain(int type, int gp, int cp, int flatPos) {
        Position position;
        synchronized (POOL) {
            position = POOL.poll();
        }
        if (position == null) {
            position = new Position();
        }
        position.type = type;
        position.gp = gp;
        position.cp = cp;
        position.flatPos = flatPos;
        return position;
    }

    public void recycle() {
        synchronized (POOL) {
            if (POOL.size() < 8) {
                POOL.push(this);
            }
        }
    }
}
