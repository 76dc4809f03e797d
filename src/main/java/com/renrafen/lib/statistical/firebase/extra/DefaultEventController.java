package com.renrafen.lib.statistical.firebase.extra;

import android.content.Context;

/**
 * Decides for the events that no "always" controller claims.
 */
public abstract class DefaultEventController {

    public abstract boolean needSend(Context context, String event);
}
