/*
 * Keeps an ordered list of package names in memory and mirrors it to SharedPreferences as one
 * "|"-joined string under a single key. The constructor first lets the base class open the
 * preferences file, then loads the stored string into the list through toArray. Each successful
 * add or remove rewrites the whole string through toCache. List access is synchronized on the
 * instance, and readers get copies. Subclasses only name the preferences file, and the mode is
 * fixed to private.
 */
package com.renrafen.lib.systemcleaner.module.memory;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.systemcleaner.module.memory.impl.AbsConfigSharedPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListCache extends AbsConfigSharedPreference {
    private static final String LIST_CACHE = "list_cache";
    /**
     * Entries in insertion order; add refuses empty and already present names, so entries added at
     * runtime stay unique.
     */
    private List<String> mCache = new ArrayList<>();
    public AbsListCache(Context context) {
        super(context);
        // Must follow super(context), because the preferences it reads are opened in the base
        // constructor; the mCache initializer has already run by this point.
        toArray();
    }

    public synchronized List<String> getAllCache(Context context) {
        // Returns a copy, so callers cannot change the cache and do not see later edits.
        return new ArrayList<>(mCache);
    }

    /**
     * 新加一项
     */
    protected synchronized boolean add(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (mCache.contains(packageName)) {
            return false;
        }
        mCache.add(packageName);
        // Persists right after the change, so the stored string matches the list once add returns.
        toCache();

        return true;
    }

    /**
     * 移除一项
     */
    protected synchronized boolean remove(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Removes the first equal entry; storage is rewritten only if something was actually
        // removed.
        boolean remove = mCache.remove(packageName);
        if (remove) {
            toCache();
        }
        return remove;
    }

    /**
     * 查找是否存在
     */
    protected synchronized boolean exist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return mCache.contains(packageName);
    }

    protected synchronized List<String> getItems() {
        return new ArrayList<>(mCache);
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * Rebuilds the stored form from scratch, for example ["a", "b"] becomes "a|b" and an empty
     * list becomes "". Callers hold the instance lock.
     */
    private void toCache() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String model : mCache) {
            if (TextUtils.isEmpty(model)) {
                continue;
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.append("|");
            }
            stringBuffer.append(model);
        }
        // The context argument is null because the base class reads and writes its own stored
        // preferences object.
        super.setConfig(null, LIST_CACHE, stringBuffer.toString());
    }

    private void toArray() {
        String caches = super.getConfig(
                null, LIST_CACHE, "");
        if (TextUtils.isEmpty(caches)) {
            return;
        }

        // split takes a regex, so the bar is escaped; "a||b" yields an empty middle item, which
        // the loop skips.
        String[] packages = caches.split("\\|");
        if (packages == null || packages.length == 0) {
            return;
        }

        for (String p : packages) {
            if (TextUtils.isEmpty(p)) {
                continue;
            }
            mCache.add(p);
        }
    }
}
