/*
 * A persisted package-name list kept in its own preferences file; each IList method forwards to
 * the matching AbsListCache method.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;

import com.renrafen.lib.systemcleaner.module.memory.AbsListCache;
import com.renrafen.lib.systemcleaner.module.memory.IList;

import java.util.List;

public class BlackList extends AbsListCache implements IList {
    public BlackList(Context context) {
        super(context);
    }

    /**
     * Must differ from WhiteList's name, since the list is stored under the same key in whichever
     * file this names.
     */
    @Override
    protected String getTabName(Context context) {
        return "__lib_systemclear_blacklist";
    }

    @Override
    public boolean addItem(String packageName) {
        return add(packageName);
    }

    @Override
    public boolean removeItem(String packageName) {
        return remove(packageName);
    }

    @Override
    public boolean existItem(String packageName) {
        return exist(packageName);
    }

    @Override
    public List<String> getAllItems() {
        return getItems();
    }
}
