// Stand-in for the platform's shared library com.callaria.common.util (not available here): a map over another map.
package com.callaria.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads fall through to the underlying map (such as a BeanMap) for keys not put here; puts stay in this map, so a key
 * the underlying map has no property for can be added.
 */
public class LazyMap extends HashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private final Map<?, ?> underlying;

	public LazyMap(Map<?, ?> underlying) {
		this.underlying = underlying;
	}

	@Override
	public Object get(Object key) {
		return super.containsKey(key) ? super.get(key) : underlying.get(key);
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(key) || underlying.containsKey(key);
	}
}
