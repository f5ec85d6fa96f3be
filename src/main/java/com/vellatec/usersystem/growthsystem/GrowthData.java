/*
 * Loads matching arrays of card color strings and color names from resources and parses each color
 * once into an int in the constructor. It also draws a weighted random level that callers use as
 * the index into all three arrays.
 */
package com.vellatec.usersystem.growthsystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.vellatec.personalitysignin.R;
import com.vellatec.platform.utils.LogUtil;

public class GrowthData {

    private Context mContext;
    private Resources mResources;
    //颜色（等级：0--5）
    private String[] CARD_COLORS;
    private String[] CARD_COLORS_NAME;
    private int[] CARD_COLORI;

    public GrowthData(Context context) {
        mContext = context;
        mResources = mContext.getResources();

        CARD_COLORS = mResources.getStringArray(R.array.card_colors);
        CARD_COLORS_NAME = mResources.getStringArray(R.array.card_colors_name);

        // CARD_COLORI gets one parsed int per CARD_COLORS entry, so any level valid for
        // CARD_COLORS is valid here too. Color.parseColor throws IllegalArgumentException on a
        // malformed entry.
        CARD_COLORI = new int[CARD_COLORS.length];
        for (int i = 0; i < CARD_COLORS.length; i++) {
            CARD_COLORI[i] = Color.parseColor(CARD_COLORS[i]);
        }
    }


    /**
     * 随机等级
     *
     * @return 等级 0--5
     */
    public int getRandomLevel() {

        int level;
        // random is 0..99, and each later test overrides the earlier ones, so the levels get 41,
        // 25, 15, 10, 6 and 3 values out of 100. For example, 93 passes the >90 test but fails
        // >96, so it gives level 4.
        int random = (int) (Math.random() * 100);

        level = 0;
        if (random > 40) {
            level = 1;
        }
        if (random > 65) {
            level = 2;
        }
        if (random > 80) {
            level = 3;
        }
        if (random > 90) {
            level = 4;
        }
        if (random > 96) {
            level = 5;
        }

        LogUtil.e("GrowthData","level" + level + "random-->" + random);
        return level;
    }


    /**
     * level is an index into the level arrays; values outside the array length throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getColorI(int level) {
        return CARD_COLORI[level];
    }


    /**
     * Returns the unparsed color string for the level, with the same index rule as getColorI.
     */
    public String getColorS(int level) {
        return CARD_COLORS[level];
    }


    public String getColorName(int level) {
        return CARD_COLORS_NAME[level];
    }
}
