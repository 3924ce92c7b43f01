/*
 * Caches one Alvaren per major/minor pair. It creates the entry on the first lookup with proximity
 * "-", and later lookups return that same mutable instance.
 */
package com.alvaren.sdk.manager.impl;

import com.alvaren.sdk.manager.AlvarenManager;
import com.alvaren.sdk.model.Alvaren;

import java.util.HashMap;

class AlvarenManagerImpl implements AlvarenManager {
	
	private HashMap<String, Alvaren> veacons;
	
	protected AlvarenManagerImpl() {
		this.veacons = new HashMap<String, Alvaren>();
	}

	@Override
	public Alvaren getAlvaren(int major, int minor) {
		String key = getKey(major, minor);
		Alvaren alvaren = this.veacons.get(key);
		
		if (alvaren == null) {
			alvaren = new Alvaren();
			alvaren.setMajor(major);
			alvaren.setMinor(minor);
			alvaren.setProximity("-");
			
			this.veacons.put(key, alvaren);
		}
		
		return alvaren;
	}
	
	private String getKey(int major, int minor) {
		// Zero-pads both values to five digits; for example, major 12 and minor 7 give
		// "00012-00007".
		return String.format("%05d-%05d", major, minor);
	}
}
