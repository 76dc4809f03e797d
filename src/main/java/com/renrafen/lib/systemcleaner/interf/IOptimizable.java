package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;

import java.util.List;

/**
 * Data is one scanned item and Unit is the measure a clean returns. Each async method has a Sync
 * twin that returns the same value directly.
 */
public interface IOptimizable<Data, Unit> {

    /**
     * 是否需要清理
     */
    void needOptimization(Context context, IDataResult<Boolean> iDataResult);

    /**
     * True when a scan finds something to clean.
     */
    boolean needOptimizationSync(Context context);

    /**
     * 扫描，并回调给{@link IScanListener}
     *
     * @param scanTimeController
     * @param iScanListener
     * @param listListener
     * @param context
     */
    void scanning(Context context, IScanListener<Data, Unit> iScanListener, IDataResult<List<Data>> listListener, TimeController scanTimeController);

    /**
     * 扫描
     * @param context
     * @param iScanListener
     * @param timeController
     * @return
     */
    List<Data> scanningSync(Context context, IScanListener<Data, Unit> iScanListener, TimeController timeController);

    /**
     * 清理
     * @param context
     * @param data
     * @param listener
     */
    void optimization(Context context, List<Data> data, IExecListener<Data, Unit> listener, TimeController timeController);

    /**
     * 清理数据
     * @param context
     * @param data
     * @param timeController
     */
    Unit optimizationSync(Context context, List<Data> data, TimeController timeController);

    /**
     * 获取当前现场分数
     *
     * @param context
     * @param integerIDataResult
     */
    void getScore(Context context, IDataResult<Integer> integerIDataResult);

    /**
     * AbsOptimizable treats values outside 0 to 100 as errors.
     */
    int getScoreSync(Context context);

    /**
     * 获取当前状态
     *
     * @param context
     * @param floatIDataResult
     */
    void getStatus(Context context, IDataResult<Float> floatIDataResult);

    /**
     * AbsOptimizable expects a value from 0 to 1.
     */
    float getStatusSync(Context context);

    /**
     * Scans, then cleans the scan result. The first TimeController governs the scan phase and the
     * second the cleaning phase.
     */
    void scanningOptimization(Context context, IScanExecListener<Data, Unit> iOptimizeResult, TimeController scanTimController, TimeController optTimController);

    /**
     * Returns the Unit produced by cleaning whatever the scan found.
     */
    Unit scanningOptimizationSync(Context context, TimeController scanTimController, TimeController optTimController);
}
