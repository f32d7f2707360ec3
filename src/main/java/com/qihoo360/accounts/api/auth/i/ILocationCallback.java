package com.qihoo360.accounts.api.auth.i;

/** The app's location source, which QihooLocationManager keeps for the accounts SDK. */
public interface ILocationCallback {
}
