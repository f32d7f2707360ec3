/*
 * Pluggable HTTP transport offering GET with headers, or POST with a byte body.
 */
package sdk.report.core;

import java.util.Map;

public interface HttpClient {

	HttpResponse doGet(String url, Map<String, String> header) throws Exception;

	HttpResponse doPost(String url, Map<String, String> header, byte[] postData)
			throws Exception;
}
