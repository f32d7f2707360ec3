package com.qihoo.antispam.holmes.tracking;

import org.json.JSONObject;

/** One event record. */
public class EventParams extends JSONObject {
}
