/*
 * Plain mutable holder of a name, an index range and a weight.
 */
package app.abtest;

public final class TestSettings {

    public String name;
    public int startIndex;
    public int endIndex;
    public float weight;
}
