/*
 * A bottom sheet that lists sort or type options and reports the one the user picks. The caller
 * supplies the list with setData, and optionally a title and a listener, before setupDialog runs;
 * setupDialog then inflates the layout, binds the list to a SortAdapter and watches the sheet's
 * slide events. Tapping an unselected row makes it the only selected entry, changing flags
 * directly in the caller's list, then sends its type to onTypeChanged and dismisses. Tapping the
 * already selected row does nothing. Every destroy of the fragment reports onDismiss, however the
 * sheet was closed.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;
import com.pririvo.mvp.ui.toolkit.bigfile.TypeItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment implements View
        .OnClickListener {

    private Context mContext;
    private View mBottomSheet;
    private RecyclerView mRv;
    private SortAdapter sortAdapter;
    /**
     * This is the caller's list reference, shared with the adapter; selection flags are changed in
     * it directly.
     */
    private List<TypeBean> sortBeans;
    private int currentType;//对应文件排序类型
    private TextView mTypeTv;
    private String title;

    private BottomSheetBehavior mBehavior;
    private int mPeekHeight;
    private int mMaxHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is later used for the layout manager, the item decoration and the adapter's
        // font loading.
        mContext = context;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Unlike ConfimDialog, a touch outside this sheet closes it.
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout
                .dialog_large_file_sort, null);
        initView(contentView);
        initData();
        dialog.setContentView(contentView);
        // design_bottom_sheet is the Material library's container that wraps the content; it can
        // only be looked up after setContentView, and its behavior drives the slide callbacks.
        mBottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet,
                                       int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (mBottomSheet != null) {
                    // slideOffset runs from -1 (hidden) to 1 (expanded), and the int cast
                    // truncates toward zero. Only a fully hidden sheet gives -1, for example -0.99
                    // casts to 0. At that point the sheet is hidden and the dialog dismissed at
                    // once.
                    if (-1 == (int) slideOffset) {
                        mBottomSheet.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the theme to apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.SelectBottomSheetDialogTheme);
    }

    private void initData() {
    }

    private void initView(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.rv_big_file_select_type);
        mTypeTv = (TextView) view.findViewById(R.id.tv_select_type);
        // The title is read only here, so setTitle must be called before the dialog is set up;
        // later calls do not update the view.
        if (!TextUtils.isEmpty(title)) mTypeTv.setText(title);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRv.addItemDecoration(new TypeItemDecoration(mContext));
        // The adapter receives the same list reference as sortBeans, which must be set before
        // setup; a null list leaves the sheet empty.
        sortAdapter = new SortAdapter(mContext, sortBeans);
        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Guards against a missing list or a position that is out of range.
                if (sortBeans == null || position >= sortBeans.size()) {
                    return;
                }
                TypeBean typeBean = sortBeans.get(position);
                if (typeBean.isSelected()) {
                    return;
                }

                typeBean.setSelected(true);
                // Clears every other selected flag, so the tapped row ends up as the only selected
                // one. Example: with three rows and row 1 selected, tapping row 2 sets it true,
                // clears row 1 and reports row 2's type. The adapter is not notified because the
                // sheet is dismissed right after.
                for (int i = 0; i < sortBeans.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    if (sortBeans.get(i).isSelected()) {
                        sortBeans.get(i).setSelected(false);
                    }
                }
                if (mOnDialogInfoListener != null) {
                    mOnDialogInfoListener.onTypeChanged(typeBean.getType());
                }
                dismiss();
            }
        });
        mRv.setAdapter(sortAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, whether the sheet closed by a pick, a swipe or an outside
        // touch.
        if (mOnDialogInfoListener != null) {
            mOnDialogInfoListener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            dismiss();
        }
    }

    /**
     * The list is stored as is and mutated by later selections.
     */
    public void setData(List<TypeBean> data) {
        this.sortBeans = data;
    }

    public void setOnDialogInfoListener(OnDialogInfoListener onDialogInfoListener) {
        this.mOnDialogInfoListener = onDialogInfoListener;
    }

    private OnDialogInfoListener mOnDialogInfoListener;

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    /**
     * onTypeChanged fires only when the selection actually changes; onDismiss fires when the
     * fragment is destroyed.
     */
    public interface OnDialogInfoListener {
        void onTypeChanged(int type);

        void onDismiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
