package com.qihoo360.accounts.sso.cli.m;

import org.json.JSONObject;

/**
 * One entry of a Reports list.
 */
public interface ReportItem {

    JSONObject toJsonObject();
}
