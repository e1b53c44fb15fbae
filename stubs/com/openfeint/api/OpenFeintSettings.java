// Stand-in for the outside scores service's settings: it only keeps the values it is given.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public final String name;
	public final String key;
	public final String secret;
	public final String id;
	public final Map<String, String> options;

	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, String> options) {
		this.name = name;
		this.key = key;
		this.secret = secret;
		this.id = id;
		this.options = options;
	}
}
