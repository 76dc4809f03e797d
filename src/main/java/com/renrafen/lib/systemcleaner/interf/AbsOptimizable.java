/*
 * Implements a scan-then-clean optimizer on top of a few synchronous hooks that subclasses supply:
 * scanning, cleaning, a 0–100 score and a 0–1 status. Each asynchronous method runs its
 * synchronous counterpart through ThreadUtil.startRunnable. It then posts its result, followed by
 * onComplete, back through ThreadUtil.runOnUiThread, and checks ContextCheckUtil.canExec before
 * each delivery. A shared timestamp, set only by updateOptTime, opens a three-minute window.
 * During that window needOptimizationSync answers false and getScoreSync answers SCORE_MAX without
 * calling the subclass. The cleaning entry points copy the caller's list before handing it to the
 * subclass.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.app.Activity;
import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data is one scanned item and Unit is the amount measured or cleaned; subclasses implement the
 * abstract hooks and may call updateOptTime to start the cooldown.
 */
public abstract class AbsOptimizable<Data, Unit> implements IOptimizable<Data, Unit> {

    /**
     * 默认间隔3分钟不需要清理
     */
    private final long mOptTime = 3 * 60 * 1000;
    /**
     * Starts at 0, so the elapsed time is huge and no cooldown applies until updateOptTime runs
     * for the first time.
     */
    private long mLastOptTime;

    /**
     * 评分最大值
     */
    public static final int SCORE_MAX = 100;
    /**
     * 评分异常
     */
    public static final int CODE_ERROR_SCORE = -1;
    /**
     * 获取数据异常
     */
    public static final int CODE_ERROR_DATA = -2;

    @Override
    public final void needOptimization(final Context context, final IDataResult<Boolean> iDataResult) {
        // With no receiver there is nothing to report, so no scan is started at all.
        if (iDataResult == null) {
            return;
        }
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs the full scan on the worker thread, so this can take as long as the
                // subclass scan does.
                final boolean needOpt = needOptimizationSync(context);
                // Skips posting anything when the context can no longer be used after the scan
                // finishes.
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task because the context may become
                        // unusable between posting and running.
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }
                        iDataResult.onSuccess(context, needOpt);
                    }
                });
                // onComplete is posted separately after onSuccess, with its own canExec check
                // before posting.
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }
                        // Unlike onSuccess, onComplete is also dropped when the context is an
                        // Activity that is finishing.
                        if (context != null && context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        iDataResult.onComplete(context);
                    }
                });
            }
        });
    }

    @Override
    public final boolean needOptimizationSync(Context context) {
        if (System.currentTimeMillis() - mLastOptTime < mOptTime) {
            return false;
        }
        List<Data> datas = scanningSync(context, null, null);
        return datas != null && datas.size() != 0;
    }

    @Override
    public final void scanning(final Context context, final IScanListener<Data, Unit> iScanListener, final IDataResult<List<Data>> listListener, final TimeController scanTimeController) {
        // Either listener may be null, but with both null the scan result would go nowhere, so no
        // scan is started.
        if (listListener == null && iScanListener == null) {
            return;
        }
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // Wraps the caller's listener so that every progress callback the subclass makes
                // on the worker thread is re-posted to the UI thread. When there is no scan
                // listener, null is passed, so scanningSync must accept a null listener.
                final List<Data> list = scanningSync(context, iScanListener == null ? null : new IScanListener<Data, Unit>() {
                    @Override
                    public void onScanStart(final Context context) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iScanListener.onScanStart(context);
                            }
                        });
                    }

                    @Override
                    public void onScanOneStart(final Context context, final int index, final int totalCount, final int progress, final Unit totalUnit, final Data data) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iScanListener.onScanOneStart(context, index, totalCount, progress, totalUnit, data);
                            }
                        });
                    }

                    @Override
                    public void onScanning(final Context context, final int index, final int totalCount, final int progress, final Unit currentUnit, final Unit totalUnit, final Data data) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iScanListener.onScanning(context, index, totalCount, progress, currentUnit, totalUnit, data);
                            }
                        });
                    }

                    @Override
                    public void onScanned(final Context context, final int size, final Unit totalUnit, final List<Data> data) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iScanListener.onScanned(context, size, totalUnit, data);
                            }
                        });
                    }
                }, scanTimeController);
                // A null list is reported as CODE_ERROR_DATA, while an empty list counts as
                // success with zero items.
                if (list == null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            if (listListener != null) {
                                listListener.onError(context, CODE_ERROR_DATA, "获取数据异常了");
                            }
                        }
                    });
                } else {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            if (listListener != null) {
                                listListener.onSuccess(context, list);
                            }
                        }
                    });
                }
                // onComplete is posted after either the error or the success branch, so
                // listListener receives it in both cases.
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }
                        if (listListener != null) {
                            listListener.onComplete(context);
                        }
                    }
                });
            }
        });
    }

    /**
     * The list is copied into a new ArrayList so the subclass can change it without touching the
     * caller's list; null stays null. No thread switch happens here, so onOptimization runs on
     * whatever thread calls this.
     */
    @Override
    public final void optimization(Context context, List<Data> list, final IExecListener<Data, Unit> listener, TimeController controller) {
        onOptimization(context, list == null ? null : new ArrayList<>(list), listener, controller);
    }

    /**
     * Same defensive copy as the asynchronous path; the result is whatever onOptimizationSync
     * returns, on the caller's thread.
     */
    @Override
    public final Unit optimizationSync(Context context, List<Data> list, TimeController controller) {
        return onOptimizationSync(context, list == null ? null : new ArrayList<>(list), controller);
    }

    @Override
    public final void getScore(final Context context, final IDataResult<Integer> integerIDataResult) {
        if (integerIDataResult == null) {
            return;
        }
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // During the cooldown this is SCORE_MAX without calling getScoreSyncImpl.
                final int source = getScoreSync(context);
                // The accepted range is 0 to 100 inclusive; for example, an implementation
                // returning 101 or -1 gets onError with CODE_ERROR_SCORE instead of onSuccess.
                if (source < 0 || source > 100) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            integerIDataResult.onError(context, CODE_ERROR_SCORE, "评分内部实现出现异常");
                        }
                    });
                } else {
                    ThreadUtil.runOnUiThread(context, new Runnable() {

                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            integerIDataResult.onSuccess(context, source);
                        }
                    });
                }
                // onComplete follows either branch, again behind its own canExec check.
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }
                        integerIDataResult.onComplete(context);
                    }
                });
            }
        });
    }

    /**
     * The cooldown short-circuit here is what makes a freshly cleaned state score a full 100.
     */
    @Override
    public final int getScoreSync(Context context) {
        if (inOptTime()) {
            return SCORE_MAX;
        }
        return getScoreSyncImpl(context);
    }

    /**
     * Not final, unlike the other asynchronous entry points, so subclasses may replace this
     * delivery logic.
     */
    @Override
    public void getStatus(final Context context, final IDataResult<Float> floatIDataResult) {
        if (floatIDataResult == null) {
            return;
        }
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // Calls getStatusSyncImpl directly rather than getStatusSync, so an override of
                // getStatusSync has no effect here. The returned Float is unboxed, so the
                // implementation must not return null.
                final float source = getStatusSyncImpl(context);
                // Status must lie between 0 and 1 inclusive; for example, 1.2 is reported through
                // onError, which uses the same CODE_ERROR_SCORE code as the score path.
                if (source < 0 || source > 1) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            floatIDataResult.onError(context, CODE_ERROR_SCORE, "评分内部实现出现异常");
                        }
                    });
                } else {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }
                            floatIDataResult.onSuccess(context, source);
                        }
                    });
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }
                        floatIDataResult.onComplete(context);
                    }
                });
            }
        });
    }

    /**
     * Unlike the asynchronous path and getScoreSync, this applies no range check and no cooldown.
     */
    @Override
    public float getStatusSync(Context context) {
        return getStatusSyncImpl(context);
    }

    /**
     * There is no null check on the listener up front; each scan callback below drops itself when
     * iOptimizeResult is null, and the scan and the clean still run.
     */
    @Override
    public final void scanningOptimization(final Context context, final IScanExecListener<Data, Unit> iOptimizeResult, final TimeController scanTimeController, final TimeController optTimeController) {
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // Scanning and cleaning run one after the other on the same worker thread, so
                // cleaning starts only after scanningSync returns.
                List<Data> list = scanningSync(context, new IScanListener<Data, Unit>() {
                    @Override
                    public void onScanStart(final Context context) {
                        if (iOptimizeResult == null) {
                            return;
                        }
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iOptimizeResult.onScanStart(context);
                            }
                        });
                    }

                    @Override
                    public void onScanOneStart(final Context context, final int index, final int totalCount, final int progress, final Unit totalUnit, final Data data) {
                        if (iOptimizeResult == null) {
                            return;
                        }
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iOptimizeResult.onScanOneStart(context, index, totalCount, progress, totalUnit, data);
                            }
                        });

                    }

                    @Override
                    public void onScanning(final Context context, final int index, final int totalCount, final int progress, final Unit currentUnit, final Unit totalUnit, final Data data) {
                        if (iOptimizeResult == null) {
                            return;
                        }
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iOptimizeResult.onScanning(context, index, totalCount, progress, currentUnit, totalUnit, data);
                            }
                        });
                    }

                    @Override
                    public void onScanned(final Context context, final int size, final Unit totalUnit, final List<Data> data) {
                        if (iOptimizeResult == null) {
                            return;
                        }
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }
                                iOptimizeResult.onScanned(context, size, totalUnit, data);
                            }
                        });
                    }
                }, scanTimeController);
                // The scan result, possibly null, goes straight to optimization on the worker
                // thread, where it is copied and handed to onOptimization. iOptimizeResult also
                // serves as the IExecListener, so it receives the cleaning callbacks too. The
                // cooldown does not block this path.
                optimization(context, list, iOptimizeResult, optTimeController);
            }
        });
    }

    /**
     * Runs both steps on the caller's thread without progress callbacks; a null scan result
     * reaches onOptimizationSync as null.
     */
    @Override
    public final Unit scanningOptimizationSync(Context context, TimeController scanTimeController, TimeController optTimeController) {
        List<Data> datas = scanningSync(context, null, scanTimeController);
        return optimizationSync(context, datas, optTimeController);
    }

    /**
     * 该操作必须在同步方法中进行
     *
     * @param context
     * @return
     */
    abstract protected int getScoreSyncImpl(Context context);

    /**
     * Returns a fraction expected between 0 and 1, and getStatus rejects anything outside that
     * range. It is also boxed, so getStatus needs a non-null value.
     */
    abstract protected Float getStatusSyncImpl(Context context);

    /**
     * 子类去实现具体扫描操作（同步操作），内部需要处理特殊情况 （比如扫描无一只，避免垃圾桶分数一直为0，可以在回调中，对其进行判断，避免已经
     * 通过{@link #needOptimization(Context, IDataResult)}或者{@link #needOptimizationSync(Context)}
     * 做判断了，还在检测），同时对{@link IScanListener}、{@link com.renrafen.lib.systemcleaner.interf.IDataResult}的回调时机进行处理
     * <p>
     * 对{@link IScanListener}的回调，不需要在UI线程中操作，{@link #scanning(Context, IScanListener, IDataResult,
     * TimeController)}
     * 已经通过{@link com.renrafen.lib.systemcleaner.util.ThreadUtil#runOnUiThread(Context, Runnable)}处理过了
     * 如需要使用Context,确保Context不会为做内存泄漏处理
     *
     * @param context
     * @param iScanListener
     * @return
     */
    abstract public List<Data> scanningSync(Context context, IScanListener<Data, Unit> iScanListener, TimeController timeController);

    /**
     * 实现清理子类实现，同步状态（非并发），并发操作内部自己开启线程去处理,内部需要对{@link IExecListener}进行回调
     * 如需要使用Context,确保Context不会为做内存泄漏处理
     *
     * @param context
     * @param data
     * @param listener
     */
    abstract protected void onOptimization(Context context, List<Data> data, IExecListener<Data, Unit> listener, TimeController timeController);

    /**
     * 子类去实现清理操作（同步操作），内部需要处理特殊情况
     *
     * @param context
     * @param data
     * @return 已经清理的类似返回的字节数等
     */
    abstract protected Unit onOptimizationSync(Context context, List<Data> data, TimeController timeController);


    /**
     * 当前是否在清理有效间隔期，内部实现
     *
     * @return
     */
    protected final boolean inOptTime() {
        // Same test as the start of needOptimizationSync; with mLastOptTime still 0 it is false,
        // and right after updateOptTime it stays true for 180 000 ms.
        return System.currentTimeMillis() - mLastOptTime < mOptTime;
    }

    /**
     * 刷新清理时间，内部实现
     * 是在{@link IScanExecListener#onScanned(Context, int, Object, List)} 回调后 立即更新，还是{@link #optimizationSync(Context, List, TimeController)}
     * 执行完后才更新，完全由实现方自己控制,区别在于，打开软件自动显示评分时是否需要自动进行一次扫描和清理
     * 如果想要每次无时间控制都会进行一次扫描和清理，那么就是在onSacnned之前更新时间
     */
    protected void updateOptTime() {
        // This is the only place the timestamp is written, and nothing in this class calls it, so
        // the cooldown starts only when a subclass does.
        mLastOptTime = System.currentTimeMillis();
    }

}
