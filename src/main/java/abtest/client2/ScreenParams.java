/*
 * Carries screen density, width, height and a data string from activity extras.
 */
package abtest.client2;

public final class ScreenParams {
	public float density;
	public String dataString;
	public int screenWidth;
	public int screenHeight;
}
