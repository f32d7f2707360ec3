/*
 * HTTP call result: status code plus error and normal body bytes.
 */
package sdk.report.core;

public interface HttpResponse {

	int getResponseCode();

	// error content
	byte[] getError();

	byte[] getOutput();
}
