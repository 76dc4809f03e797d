package com.pririvo.mvp.ui.activity.usermanual;

import android.content.Context;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class UserManualAdapter extends BaseNodeAdapter {

    public UserManualAdapter(Context context) {
        addNodeProvider(new UserFirstProvider());
        addNodeProvider(new UserSecondProvider(context));
    }

    /** Heading 1, function row 2, as the providers' view types. */
    @Override
    protected int getItemType(List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);
        if (node instanceof UserManualFirstNode) {
            return 1;
        } else if (node instanceof UserManualSecondNode) {
            return 2;
        }
        return -1;
    }
}
