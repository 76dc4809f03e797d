/*
 * Header row holder for a junk group. It shows the group name, a size total and a check drawable
 * whose level is the group's select state, and it rotates the arrow on expand and collapse. It
 * also switches the scan progress bar and the finished icon according to the group's state. A tap
 * on the size text reports the group's layout position, index and shown select state to the
 * listener, and other clicks go to the base group holder.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnGroupCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.GroupViewHolder;

public class ParentViewHolder extends GroupViewHolder {
    private TextView mTitleTex;
    private TextView mRightTex;
    private ImageView mImageArrow;
    private OnGroupCheckChangedListener mGroupCheckedChangedListener;
    private View mShadowView;

    private ProgressBar progressBar;
    private ImageView greenRight;

    public ParentViewHolder(View view) {
        super(view);
        mTitleTex = (TextView) view.findViewById(R.id.categoryName);
        mRightTex = (TextView) view.findViewById(R.id.checkedBox);
        mImageArrow = (ImageView) view.findViewById(R.id.list_item_genre_arrow);
        mShadowView = view.findViewById(R.id.shadowView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        greenRight = (ImageView) view.findViewById(R.id.iv_scan_finish);
        mRightTex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mRightTex) {
            // The state is read from the tag that setJunkGroup stored, so a bind must have
            // happened before the tap.
            int state = (int) v.getTag();
            if (mGroupCheckedChangedListener != null) {
                mGroupCheckedChangedListener.onGroupCheckedChanged(getLayoutPosition(), getGp(), state);
            }
        } else {
            super.onClick(v);
        }
    }

    public void setGroupCheckedChangedListener(OnGroupCheckChangedListener listener) {
        this.mGroupCheckedChangedListener = listener;
    }

    @Override
    public void collapse() {
        mImageArrow.setRotation(0);
    }

    @Override
    public void expand() {
        mImageArrow.setRotation(180);
    }


    public void setJunkGroup(Context context, JunkGroup group) {
        String name = group.name;
        mTitleTex.setText(name);

        // Sum of each child's sizeOf, used for named groups; a group without a name shows
        // getTotalSize instead.
        long total = 0;
        for (SizeSelector sizeSelector : group.getChildren()) {
            total += sizeSelector.sizeOf();
        }

        if (group.name != null) {
            // For the app cache group the summed total is halved before formatting. For example,
            // children totalling 40 MB display as 20.00 MB.
            if (group.name.equals(context.getString(R.string.app_cache_junk))) {// APP Cache
                SizeFormatter.UnitSize size = SizeFormatter.format(total / 2);
                mRightTex.setText(size.size + size.unit);
            } else {
                SizeFormatter.UnitSize size = SizeFormatter.format(total);
                mRightTex.setText(size.size + size.unit);
            }
        } else {
            SizeFormatter.UnitSize size = SizeFormatter.format(group.getTotalSize());
            mRightTex.setText(size.size + size.unit);
        }

        LevelListDrawable checkbox = (LevelListDrawable) ContextCompat.getDrawable(context, R.drawable.checkbox_multi_drawable);
        int state = group.getSelectState();

        checkbox.setLevel(state);
        mRightTex.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, checkbox, null);

        // The tag carries the state shown here so that onClick can send it back.
        mRightTex.setTag(state);

        // Enabled groups hide the progress bar and the finished icon and show the size text.
        if (group.enable()) {
            progressBar.setVisibility(View.GONE);
            greenRight.setVisibility(View.GONE);
            mRightTex.setVisibility(View.VISIBLE);
        } else if ((group.hasChecked() && !context.getString(R.string.app_cache_junk).equals(group.name)) || group.getIsAlready()) {
            progressBar.setVisibility(View.GONE);
            greenRight.setVisibility(View.VISIBLE);
        }

    }

}
