/*
 * Process-wide cache of JSON nodes by string key, held in one instance built when the class loads.
 * Entries stay until cleanCache empties the whole map. The concurrent map lets threads read and
 * write it without extra locking.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Design nodes found in the settings, kept by key until the settings are reloaded.
 */
public class CacheSettingsManager {

	private static final CacheSettingsManager INSTANCE = new CacheSettingsManager();
	private final ConcurrentHashMap<String, JsonNode> mNodes = new ConcurrentHashMap<>();

	public static CacheSettingsManager getInstance() {
		return INSTANCE;
	}

	public JsonNode getCacheKeyNode(String key) {
		// Null for a key that was never stored or was cleared by cleanCache.
		return mNodes.get(key);
	}

	public void putJsonNodeOnCache(String key, JsonNode node) {
		// ConcurrentHashMap rejects null keys and values, so a null node throws
		// NullPointerException instead of being cached.
		mNodes.put(key, node);
	}

	public void cleanCache() {
		mNodes.clear();
	}
}
