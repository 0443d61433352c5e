// Stand-in for the old Bukkit API's configuration node: a map read from YAML.
package org.bukkit.util.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationNode {
	protected final Map<Object, Object> root;

	public ConfigurationNode(Map<Object, Object> root) {
		this.root = root;
	}

	public List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		for (Object key : root.keySet())
			keys.add(String.valueOf(key));
		return keys;
	}

	/**
	 * Unlike Bukkit, dots in a path don't reach nested maps.
	 */
	public Object getProperty(String path) {
		return root.get(path);
	}

	public void setProperty(String path, Object value) {
		root.put(path, value);
	}

	/**
	 * Unlike Bukkit, no getter here sets a missing key to def.
	 */
	public String getString(String path, String def) {
		Object value = getProperty(path);
		return value == null ? def : value.toString();
	}

	public int getInt(String path, int def) {
		Object value = getProperty(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = getProperty(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationNode getNode(String path) {
		Object value = getProperty(path);
		return value instanceof Map ? new ConfigurationNode((Map<Object, Object>) value) : null;
	}
}
