package com.renrafen.lib.systemcleaner.listener;

import android.content.Context;

/**
 * Callbacks for one optimization run. Unit is the quantity reported and Data is one item.
 * BatteryManager posts each callback to the UI thread, normally ending with onComplete.
 */
public interface IExecListener<Data, Unit> {
    void onStart(Context context, Unit startUnit, Unit needOptUnit);

    void onSuccess(Context context, Unit endUnit, Unit needOptUnit, Unit operatedUnit);

    void onError(Context context, int when, String msg);

    /**
     * 工作在主线程
     * 这里需要注意，不要在此回调之中调用Manager的其他会阻塞的方法，
     * 阻塞可能导致被清理垃圾无反应
     *
     * @param context        上下文
     * @param position       被清理的Item的索引
     * @param total          总共需要清理的条目
     * @param percent        0~100 百分比
     * @param itemUnit       被清理的条目可以释放的空间大小(字节)
     * @param operatedUnit   当前已经释放的空间大小
     * @param totalUnitToOpt 所有需要释放的垃圾总大小
     * @param optData        正在被清理的条目的细节
     */
    void onProgress(Context context, int position, int total, int percent, Unit itemUnit, Unit operatedUnit, Unit totalUnitToOpt, Data optData);

    void onComplete(Context context);
}
