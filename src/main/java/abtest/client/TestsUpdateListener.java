/*
 * Callback interface fired after the list of A/B tests is updated.
 */
package abtest.client;

public interface TestsUpdateListener {

    /**
     * 测试列表更新后回调。
     */
    void onTestsUpdated();
}
