/*
 * A group row holder that forwards clicks on its whole item view, with the row's layout position
 * and the group index set by the adapter at bind time. expand() and collapse() are applied by the
 * adapter on each bind to match the group's state.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private int gp;

    public int getGp() {
        return gp;
    }

    public void setGp(int gp) {
        this.gp = gp;
    }

    private OnGroupClickListener mListener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setGroupClickListener(OnGroupClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Uses the current layout position, so the adapter computes child rows from where the
            // row is shown now.
            mListener.onGroupClick(v, getLayoutPosition(), gp);
        }
    }

    public abstract void expand();

    public abstract void collapse();
}
