/*
 * Wraps the control limit bit field parsed from the "l" key; -1 marks it unlimited, hasFlag defers
 * the bit test to CommonUtil, and toString prints binary.
 */
package d.m.a.a.control;

import app.report.CommonUtil;

public class ControlFlags {

    public Boolean unlimited = Boolean.FALSE;
    public long flags;

    public ControlFlags(long flags) {
        this.flags = flags;
        this.unlimited = (flags == -1);
    }

    public final boolean hasFlag(int mask) {
        return CommonUtil.isFlagSet(this.flags, mask);
    }

    @Override
    public String toString() {
        return Long.toBinaryString(this.flags);
    }
}
