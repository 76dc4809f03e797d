package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Child row holder; gp and cp are set at bind time.
 */
public abstract class ChildViewHolder extends RecyclerView.ViewHolder {
    private int gp;
    private int cp;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public int getGp() {
        return gp;
    }

    public void setGp(int gp) {
        this.gp = gp;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }
}
