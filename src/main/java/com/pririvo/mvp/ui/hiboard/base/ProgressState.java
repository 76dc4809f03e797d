package com.pririvo.mvp.ui.hiboard.base;

/**
 * 扫描状态
 */
public enum ProgressState {
    /**
     * The values follow the order of one scan-and-clean cycle.
     */
    IDLE,           //空闲
    SCANING,        //扫描中
    SCAN_RESULT,    //扫描结果
    CLEANING,       //执行
    CLEAN_RESULT,   //执行结果
    FINISING,       //动画执行中...
    FINISHED        //完成
}
