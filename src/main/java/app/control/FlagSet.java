/*
 * Wraps a cloud-control bit mask. A value of -1 sets allFlags, and hasFlag hands each bit test to
 * CommonUtil.isFlagSet.
 */
package app.control;

import app.net.support.CommonUtil;

/** 云控限制开关标记集 */
public class FlagSet {
    public long bits;
    // bits 为 -1 时表示全部位均已置位
    public Boolean allFlags = false;

    public FlagSet(long bits) {
        this.bits = bits;
        this.allFlags = bits == -1;
    }

    public final boolean hasFlag(int flag) {
        return CommonUtil.isFlagSet(bits, flag);
    }

    @Override
    public String toString() {
        return Long.toBinaryString(bits);
    }
}
