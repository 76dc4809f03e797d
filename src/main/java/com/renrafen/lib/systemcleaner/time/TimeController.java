/*
 * Pads a task's run time with a sleep so the task lasts as long as a target that a subclass
 * computes from the task's level, the total task count and the time the task really took.
 * MoreTimeController computes that target by multiplying the real time by a coefficient and
 * shrinking it by 0.9 for each level. It then clamps the result between a minimum and a maximum.
 */
package com.renrafen.lib.systemcleaner.time;

/**
 * 控制一个任务的执行时长。按照任务的多少，动态调整任务的执行时间。任务越多，每个任务的时间越短，
 * 所以总时间是差不多的。
 */
public abstract class TimeController {

    /**
     * Sleeps only for the gap between the target and the real time. An interrupt ends the sleep
     * early and is only printed.
     */
    public final void sleep(int level, int totalCount, long realTime) {
        long wantTime = getWantUseTime(level, totalCount, realTime);
        long sleepTime = wantTime - realTime;
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取任务一共需要用的时间
     * @param level 任务级别。从0开始计算。
     * @param totalCount 任务总数,每次传递一样。
     * @param realTime 任务实际花费时长
     * @return 任务一共需要用的时间
     */
    abstract long getWantUseTime(int level, int totalCount, long realTime);

    /**
     * 调用无数次，总时间都不变的时间控制
     */
    public static class MoreTimeController extends TimeController {

        private int mCoefficient;
        private long mMinTime;
        private long mMaxTime;

        /**
         *
         * @param coefficient 倍数 执行的时间 * 倍数 累计的时间
         * @param minTime 单次任务消耗的最小时间
         * @param maxTime 单次任务消耗的最大时间
         */
        public MoreTimeController(int coefficient, long minTime, long maxTime) {
            mCoefficient = coefficient;
            mMinTime = minTime;
            mMaxTime = maxTime;
        }

        @Override
        long getWantUseTime(int level, int totalCount, long realTime) {
            //如果实际任务耗时大于单次任务最大耗时，当前任务就不用休眠了
            if (realTime > mMaxTime) {
                // A target of 0 makes the gap in sleep() negative, so no sleep happens.
                return 0;
            }
            // Example: realTime 100, coefficient 3 and level 2 give about 300 * 0.81 = 243. The
            // compound assignment truncates this to a long, and with a max of 200 it is clamped to
            // 200.
            long wantTime = realTime * mCoefficient;
            if (level > 0) {
                //每次按照0.9的权重叠加
                wantTime *= Math.pow(0.9, level);
            }
            //时间不能比最小的还小
            if (wantTime < mMinTime) {
                // The minimum applies even when realTime is 0, so a near-instant task still waits
                // mMinTime.
                wantTime = mMinTime;
            } else if (wantTime > mMaxTime) {
                //不能比最大的还大
                wantTime = mMaxTime;
            }
            return wantTime;
        }
    }

}
