package abtest.client;

/**
 * The resumed activity's screen: density, longer and shorter side, and the intent's data.
 */
public final class ScreenInfo {
	/**
	 * The fields start at 0 and null until set.
	 */
	public float density;
	public int width;
	public int height;
	public String dataString;
}
