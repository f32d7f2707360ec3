/*
 * A single hook that an AdvService implementation fires whenever it decides a report should be
 * sent.
 */
package adv.service;

public interface AdvCallback {
	/*
	 * 触发上报回调
	 */
	void trigger();
}
