/*
 * Row holder for a multi-part junk entry. Binding keeps the group and selector for long presses
 * and draws a level-list check drawable whose level is the selector's select state, with the
 * formatted size as the text of that same view. A short tap reports the row's layout, group and
 * child positions to the listener. A long press on the inner layout passes the bound group and
 * selector instead.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.MultiItemClickListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;

public class MultiPartItemViewHolder extends ChildViewHolder implements View.OnClickListener,View.OnLongClickListener {
    private ImageView mIconView;
    private TextView mNameView;
    private TextView mRightCheckBox;
    private RelativeLayout cleanItemLayout;

    private MultiItemClickListener mListener;
    private JunkGroup mJunkGroup;
    private SizeSelector mSizeSelector;

    public MultiPartItemViewHolder(View itemView) {
        super(itemView);
        mIconView = itemView.findViewById(R.id.icon);
        mNameView = itemView.findViewById(R.id.name);
        cleanItemLayout = itemView.findViewById(R.id.clean_sub_item_layout);
        mRightCheckBox = itemView.findViewById(R.id.checkbox);

        // Long presses are taken only on the clean_sub_item_layout view, while short taps are
        // taken on the whole row.
        cleanItemLayout.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void onBind(Context context, SizeSelector data, JunkGroup junkGroup) {
        this.mJunkGroup = junkGroup;
        this.mSizeSelector = data;
        // A fresh drawable is loaded on each bind and its level is set to the select state, so the
        // image follows whatever levels the level-list defines.
        LevelListDrawable check = (LevelListDrawable) context.getResources().getDrawable(R.drawable.checkbox_multi_drawable);
        check.setLevel(data.getSelectState());
        mRightCheckBox.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, check, null);
        String name = data.name();
        mNameView.setText(name);

        SizeFormatter.UnitSize size = SizeFormatter.format(data.sizeOf());
        mRightCheckBox.setText(size.size + size.unit);

        Drawable drawable = data.icon();
        mIconView.setImageDrawable(drawable);
    }


    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onCheckedChanged(itemView, getLayoutPosition(), getGp(), getCp());
        }
    }

    public void setMultiPartCheckedListener(MultiItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onLongItemClickListener(mJunkGroup, mSizeSelector);
            // Returning true consumes the long press; without a listener the press is not
            // consumed.
            return true;
        }
        return false;
    }
}
