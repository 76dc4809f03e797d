/*
 * Renders the top-level, expandable user manual node with an arrow icon. Clicking the row asks the
 * adapter to expand or collapse it and tags that refresh with payload 110. The payload form of
 * convert looks for that value and animates the arrow to match the node's expanded flag.
 */
package com.pririvo.mvp.ui.activity.usermanual;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class UserFirstProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Differs from the 2 used by UserSecondProvider, so each level binds its own layout.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_manual_node_first;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data) {
        // A full bind only sets the icon and leaves its rotation unchanged.
        helper.setImageResource(R.id.iv, R.mipmap.ic_user_manual_arrow);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data, @NotNull List<?> payloads) {
        for (Object payload : payloads) {
            // Other payloads are ignored, so partial refreshes without 110 leave the arrow
            // untouched.
            if (payload instanceof Integer && (int) payload == 110) {
                setArrowSpin(helper, data, true);
            }
        }
    }

    private void setArrowSpin(BaseViewHolder helper, BaseNode data, boolean isAnimate) {
        UserManualFirstNode entity = (UserManualFirstNode) data;
        ImageView imageView = helper.getView(R.id.iv);
        // Expanded shows 0 degrees and collapsed shows 180 degrees; both animate over 200 ms with
        // deceleration, or jump straight there when isAnimate is false.
        if (entity.isExpanded()) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f)
                        .start();
            } else {
                imageView.setRotation(0f);
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(180f)
                        .start();
            } else {
                imageView.setRotation(180f);
            }
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // Animates, notifies the change and passes 110 as the payload that the partial convert
        // waits for.
        getAdapter().expandOrCollapse(position, true, true, 110);
    }
}
