package com.bribetia.vpgame.common;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A random id made on first use and kept in the app's preferences, so it stays the same for
 * this install.
 */
public class DeviceUuidFactory {
	private UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
