/*
 * Read-only list of package-name prefixes: two fixed prefixes plus the host app's own package
 * name, set in the constructor. existItem reports a match when the name starts with any prefix.
 * The add, remove and listing methods change nothing.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.systemcleaner.module.memory.IList;

import java.util.ArrayList;
import java.util.List;

public class IgnoreList implements IList {
    private String COM_AMBER = "com.renrafen";
    private String MOBI_INFOLIFE = "mobi.infolife";
    private List<String> mRules = new ArrayList<>();

    public IgnoreList(Context context) {
        mRules.add(COM_AMBER);
        mRules.add(MOBI_INFOLIFE);
        // Adding the running app's package name means it, and any name starting with it, matches.
        mRules.add(context.getPackageName());
    }

    /**
     * 查找包名是否匹配忽略规则（前缀匹配）
     */
    @Override
    public boolean existItem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String rule : mRules) {
            if (TextUtils.isEmpty(rule)) {
                continue;
            }

            // This is a prefix match, so "com.renrafen" also matches "com.amberx.tool".
            if (packageName.startsWith(rule)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean addItem(String packageName) {
        return false;
    }

    @Override
    public List<String> getAllItems() {
        // Returns null rather than a list, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean removeItem(String value) {
        return false;
    }
}
