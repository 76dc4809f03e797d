package com.renrafen.lib.config.domain;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Takes the domains from the string array resource "__lib_domain_urls", one entry per slot
 * (0 ad config, 1 ad log, 2 avazu). An unknown slot gives an empty string.
 */
public class TopSmartDomainConfig implements IDomainConfig {

    private String[] mDomains;

    @Override
    public String getDomainUrl(int slot) {
        if (mDomains == null) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            int id = context.getResources().getIdentifier("__lib_domain_urls", "array", context.getPackageName());
            mDomains = id == 0 ? new String[0] : context.getResources().getStringArray(id);
        }
        return slot >= 0 && slot < mDomains.length ? mDomains[slot] : "";
    }
}
