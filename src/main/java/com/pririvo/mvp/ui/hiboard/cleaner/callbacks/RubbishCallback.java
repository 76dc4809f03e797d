/*
 * Gives the junk SDK's scan callback a name in this package and adds no methods of its own.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import com.cloud.cleanjunksdk.task.JunkScanCallback;

public interface RubbishCallback extends JunkScanCallback {
}
