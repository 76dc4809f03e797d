package com.renrafen.lib.systemcleaner.listener;

import android.content.Context;

import java.util.List;

/**
 * Scan events: start, then for each item onScanOneStart and onScanning (progress 0~100), then
 * onScanned with the items found and their total.
 */
public interface IScanListener<Data, Unit> {
    void onScanStart(Context context);

    void onScanOneStart(Context context, int index, int totalCount, int progress, Unit totalUnit, Data data);

    void onScanning(Context context, int index, int totalCount, int progress, Unit currentUnit, Unit totalUnit, Data data);

    void onScanned(Context context, int size, Unit totalUnit, List<Data> data);
}
