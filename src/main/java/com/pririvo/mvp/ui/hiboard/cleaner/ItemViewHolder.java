/*
 * Row holder for a single-part junk entry. Binding shows the entry's name, formatted size and icon
 * and sets the checkbox. A tap anywhere on the row flips the checkbox and reports the new value,
 * with the row's adapter, group and child positions, to the listener.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnChildCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;

public class ItemViewHolder extends ChildViewHolder implements View.OnClickListener {

    private OnChildCheckChangedListener mListener;
    private TextView mSizeDisplayTex;
    private ImageView mImageIcon;
    private TextView mNameTex;
    private CheckBox mCheckedTex;
    private Checkable checkable;

    public ItemViewHolder(View view) {
        super(view);
        mCheckedTex = (CheckBox) view.findViewById(R.id.checkbox);
        mNameTex    = (TextView) view.findViewById(R.id.name);
        mImageIcon   = (ImageView) view.findViewById(R.id.icon);
        mSizeDisplayTex = (TextView) view.findViewById(R.id.sizeDisplay);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before the first bind there is nothing to toggle, so taps are ignored.
        if (checkable == null)
            return;
        checkable.toggle();

        if (mListener != null)
            mListener.onChildCheckChanged(v, checkable.isChecked(), getAdapterPosition(), getGp(), getCp());
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        mListener = listener;
    }

    public void onBindViewHolder(Context context, SizeSelector sizeSelector, int position) {
        // Keeps the checkbox for onClick, which toggles it before reporting.
        Checkable checkable = getCheckable();
        this.checkable = checkable;
        // Only select state 1 shows as checked; any other state leaves the box unchecked.
        boolean shouldCheck = sizeSelector.getSelectState() == 1;
        checkable.setChecked(shouldCheck);

        String name = sizeSelector.name();
        mNameTex.setText(name);

        SizeFormatter.UnitSize unitSize = SizeFormatter.format(sizeSelector.sizeOf());
        mSizeDisplayTex.setText(unitSize.size + unitSize.unit);

        Drawable icon = sizeSelector.icon();
        mImageIcon.setImageDrawable(icon);
    }

    public Checkable getCheckable() {
        return mCheckedTex;
    }
}
