/*
 * Outcome of one client request: success flag and failure message.
 */
package com.qihoo.sdk.report.network;

public final class NetworkResult
{
  public boolean success = false;

  public String message = "";
}
