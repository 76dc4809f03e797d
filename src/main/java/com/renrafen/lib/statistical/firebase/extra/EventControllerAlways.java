package com.renrafen.lib.statistical.firebase.extra;

import android.content.Context;

import java.util.List;

/**
 * Claims the events named in its list: they are always sent.
 */
public class EventControllerAlways {

    private final List<String> mNames;

    public EventControllerAlways(List<String> names) {
        mNames = names;
    }

    public boolean needController(Context context, String eventName) {
        return mNames.contains(eventName);
    }
}
