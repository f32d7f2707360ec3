/*
 * Plain data holder for one slot; no behaviour of its own.
 */
package abtest.client;

/**
 * 实验槽位信息
 */
public final class TestSlot {
    public int version;
    public String name;
    public int groupId;
    public float weight;
}
