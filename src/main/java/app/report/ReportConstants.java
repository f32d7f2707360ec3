/*
 * Holds shared strings; messagePermission is required of broadcast senders by ReportBroadcasts.
 */
package app.report;

public final class ReportConstants {
	public static String encodedValueA = "dGVzdA==";
	public static String encodedCheckHost = "d3d3LjM2MC5jbg==";
	public static String messagePermission = ".permission.QDAS_MESSAGE";
}
