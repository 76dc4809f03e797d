/*
 * Event blocker that tests each event name against one regular expression instead of a fixed list.
 */
package com.lanbelor.ads.utils.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * <code>RegexEventControllerAlways</code>
 * class RegexEventControllerAlways 按正则表达式匹配统计事件名称的事件屏蔽器
 */
public class RegexEventControllerAlways extends EventControllerAlways {

    private String mRegex;

    public RegexEventControllerAlways(String regex) {
        super(new ArrayList<String>());
        mRegex = regex;
    }

    @Override
    public boolean needController(Context context, String eventName) {
        // Pattern.matches compiles the expression on each call and requires a full match: with
        // "ad_.*", "ad_show" matches but "my_ad_show" does not.
        return !TextUtils.isEmpty(eventName) && Pattern.matches(mRegex, eventName);
    }
}
