/*
 * Wraps the three View.MeasureSpec mode constants in an enum, so measuring code can compare typed
 * values instead of raw ints. getMode pulls the mode bits out of a packed measure spec and returns
 * the entry that holds the same framework constant.
 */
package com.zalridor.zalridor.common.rangebar;

import android.view.View;

/**
 * 
 * 这个类型是用于表示View的重新定义的大小的模式
 * 
 */
public enum MeasureSpecMode {

    /**
     * 这种模式说明你可以给一个View指定大小当作参数传递，但是这个大小也只是View可以接受的大小的最大值
     */
    AT_MOST(View.MeasureSpec.AT_MOST),

    /**
     * 这种模式可以确切的知道View的大小，通常情况下是你给这个方法传递的大小
     */
    EXACTLY(View.MeasureSpec.EXACTLY),

    /**
     * 这种模式表明我们可以无视这个重新定义的大小
     */
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    /**
     * Holds the framework's int mode constant for this entry, as passed to the constructor.
     */
    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * 获取重新定义的模式
     * 
     * @param spec
     *            获取的大小比较的类型
     * @return 需要重新定义的模式(AT_MOST, EXACTLY, UNSPECIFIED)
     * @see View.MeasureSpec
     */
    public static MeasureSpecMode getMode(int spec) {
        // The spec packs the mode and the size into one int, and only the mode part is compared
        // against each entry's constant.
        int modeValue = View.MeasureSpec.getMode(spec);
        for (MeasureSpecMode measureSpecMode : values()) {
            if (measureSpecMode.getModeValue() == modeValue) {
                return measureSpecMode;
            }
        }
        // Returned when the extracted mode equals none of the three constants, so callers must
        // handle null.
        return null;
    }
}
