/*
 * Random helpers for the snow effect. Float ranges come from one shared Random, getRandomNum
 * builds a fresh Random on each call, and getLine and getRandomWidth use Math.random.
 */
package com.pririvo.mvp.ui.hiboard.snow;

import java.util.Random;

public class RandomGenerator {
    private final Random RANDOM = new Random();

    public RandomGenerator() {
        super();
    }

    /**
     * Bound order doesn't matter: getRandom(3f, 1f) and getRandom(1f, 3f) both return a value in
     * [1, 3).
     */
    public float getRandom(float start, float end) {
        float min = Math.min(start, end);
        float max = Math.max(start, end);
        float dif = max - min;
        return min + getRandom(dif);
    }

    public float getRandom(float max) {
        return RANDOM.nextFloat() * max;
    }

    /**
     * Random.nextInt requires max > 0 and throws IllegalArgumentException otherwise.
     */
    public int getRandom(int max) {
        return RANDOM.nextInt(max);
    }

    /**
     * 产生随机数
     */
    public int getRandomNum(int min, int max) {
        Random r = new Random();
        int num = Math.abs(r.nextInt());
        // Maps num into [min, max] inclusive; for example, min 2 and max 5 give num % 4 + 2, one
        // of 2 to 5.
        num = num % (max - min + 1) + min;
        return num;
    }

    /**
     * 产生随机线
     */
    public int[] getLine(int maxHeight, int maxWidth) {
        // Returns {x1, y1, x2, y2} with both x values equal. y1 is in [0, maxHeight/4) and y2 in
        // [0, maxHeight/2), so the second point may lie above or below the first.
        int[] line = new int[]{0, 0, 0, 0};
        // 随机生成x坐标，两点共用形成竖线
        int x1 = getRandomWidth(maxWidth);
        line[0] = x1;
        line[1] = (int) (Math.random() * maxHeight / 4);
        line[2] = x1;
        line[3] = (int) (Math.random() * maxHeight / 2);
        return line;
    }

    /**
     * 产生随机的x点
     */
    public int getRandomWidth(int maxWidth) {
        return (int) (Math.random() * maxWidth);
    }
}
