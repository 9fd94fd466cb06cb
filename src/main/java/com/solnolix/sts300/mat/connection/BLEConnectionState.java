/*
 * Four states of the mat link, reported to listeners and checked before acting.
 */
package com.solnolix.sts300.mat.connection;

public enum BLEConnectionState {
	BLE_NOT_CONNECTED,
	BLE_CONNECTED,
	BLE_CONNECTING,
	BLE_CONNECTION_FAIL
}
