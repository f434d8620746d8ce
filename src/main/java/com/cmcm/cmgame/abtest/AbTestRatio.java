/*
 * Turns a colon-separated ratio string such as "30:70" into an AbTestType. It draws a random
 * number below the sum of the ratios and finds the first cumulative sum that is larger than the
 * draw. getType keeps the draw per keyword in AbTestCache so repeated calls agree, while
 * getRandomType draws afresh each time. Both map the 1-based bucket number through getAbTestType
 * and return getAbTestType(0) on any parse or draw error.
 */
package com.cmcm.cmgame.abtest;

import android.util.Log;

import com.cmcm.cmgame.utils.AbTestCache;

import java.util.Random;

public class AbTestRatio {

    private static Random random = new Random();

    /**
     * 返回命中结果：
     * 1，优先从缓存中取值
     * 2，没有缓存就随机
     * 3，随机的结果缓存使用
     *
     * @param keyWord 关键字
     * @param ratio   随机比例
     * @return type
     */
    private static int getRandomByKey(String keyWord, int[] ratio) {
        // -1 means nothing is cached; a cached draw is returned as is, without checking it against
        // the current ratio sum.
        int result = AbTestCache.getInstance().getInt(keyWord, -1);
        if (result != -1) {
            return result;
        }

        int total = 100;
        if (ratio != null) {
            total = 0;
            for (int i : ratio) {
                total += i;
            }
        }
        // nextInt throws when total is 0 or negative, as with "0:0"; the callers catch that and
        // return getAbTestType(0).
        result = random.nextInt(total);
        AbTestCache.getInstance().putInt(keyWord, result);
        return result;
    }


    /**
     * 返回命中结果，直接随机
     *
     * @param ratio 随机比例
     * @return type
     */
    private static int getRandom(int[] ratio) {
        int total = 100;
        if (ratio != null) {
            total = 0;
            for (int i : ratio) {
                total += i;
            }
        }
        return random.nextInt(total);
    }

    private static int[] parseRatios(String[] ratio) {
        int[] ratios = null;
        if (ratio != null) {
            ratios = new int[ratio.length];
            for (int i = 0; i < ratios.length; i++) {
                // A non-numeric part throws NumberFormatException, which the callers' catch
                // handles.
                ratios[i] = Integer.parseInt(ratio[i]);
            }
        }
        return ratios;
    }

    /**
     * 判断命中返回
     *
     * @param index 命中区间
     * @return AbTestType
     */
    private static AbTestType getAbTestType(int index) {
        // Matches the index against the ordinals of TYPE_A to TYPE_D; any other index yields
        // TYPE_NORMAL.
        if (AbTestType.TYPE_A.ordinal() == index) {
            return AbTestType.TYPE_A;
        } else if (AbTestType.TYPE_B.ordinal() == index) {
            return AbTestType.TYPE_B;
        } else if (AbTestType.TYPE_C.ordinal() == index) {
            return AbTestType.TYPE_C;
        } else if (AbTestType.TYPE_D.ordinal() == index) {
            return AbTestType.TYPE_D;
        }
        return AbTestType.TYPE_NORMAL;
    }

    /**
     * 根据关键字进行抽签，并且缓存结果
     *
     * @param keyword   关键字
     * @param keyRatios key Ratio
     * @return 命中
     */
    public static AbTestType getType(String keyword, String keyRatios) {
        try {
            String ratio[] = keyRatios.split(":");
            int[] ratios = parseRatios(ratio);
            int cases = 0;
            int total;
            int randomValue = getRandomByKey(keyword, ratios);

            if (ratios != null) {
                for (int ratioItem : ratios) {
                    cases++;
                    // total is the sum of the first cases ratios. With "30:70" and a draw of 45,
                    // case 1 gives 30 and 45 is not below it, then case 2 gives 100, so
                    // getAbTestType(2) is returned.
                    total = total(cases, ratios);
                    if (randomValue < total) {
                        return getAbTestType(cases);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AbTestCloudManager", "parser error");
        }

        return getAbTestType(0);
    }


    /**
     * 随机匹配位置
     *
     * @param keyRatios key Ratio
     * @return 命中
     */
    public static AbTestType getRandomType(String keyRatios) {
        try {
            String ratio[] = keyRatios.split(":");
            int[] ratios = parseRatios(ratio);
            int cases = 0;
            int total;
            int randomValue = getRandom(ratios);

            if (ratios != null) {
                for (int ratioItem : ratios) {
                    cases++;
                    total = total(cases, ratios);
                    if (randomValue < total) {
                        return getAbTestType(cases);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AbTestCloudManager", "parser error");
        }

        return getAbTestType(0);
    }


    /**
     * Sums ratios[0] up to ratios[index - 1]; index must not exceed the array length.
     */
    private static int total(int index, int[] ratios) {
        int result = 0;
        for (int i = 0; i < index; i++) {
            result += ratios[i];
        }
        return result;
    }


}
