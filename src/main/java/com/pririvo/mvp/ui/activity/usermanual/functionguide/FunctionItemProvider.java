/*
 * Renders view type 2 rows. Each FunctionGuideItemNode's text goes into tv_function_des, and its
 * image is loaded through Glide as a bitmap into img_guide_item.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import org.jetbrains.annotations.NotNull;

public class FunctionItemProvider extends BaseNodeProvider {

    /**
     * The activity passes itself here, so Glide ties these image loads to that activity's
     * lifecycle.
     */
    private Context mContext;

    public FunctionItemProvider(Context context){
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.function_guide_item;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {

        // The adapter assigns type 2 only to FunctionGuideItemNode, so this cast matches the rows
        // this provider receives.
        FunctionGuideItemNode node = (FunctionGuideItemNode) baseNode;

        if (node != null){
            baseViewHolder.setText(R.id.tv_function_des,node.getName());
            ImageView view = (ImageView) baseViewHolder.getView(R.id.img_guide_item);
            // getImg holds the mipmap id set by the activity's builders. Glide loads it into the
            // reused ImageView and replaces any earlier request on that view.
            Glide.with(mContext).asBitmap().load(node.getImg()).into(view);
        }
    }

    @Override
    public int getItemViewType() {
        // Must stay equal to the value getItemType returns for item nodes.
        return 2;
    }
}
