package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

/**
 * One statistics channel; it gets the events whose channel mask has its bit.
 */
public interface EventAble {

    int getChannel();

    void sendEvent(Context context, boolean sensitive, String eventName, Bundle bundle);
}
