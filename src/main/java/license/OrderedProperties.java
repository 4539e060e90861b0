/*
 * Properties subclass that keeps entries in a LinkedHashMap, so keys, values and entries come back
 * in insertion order; load stores each pair through put, so loaded keys keep file order. The
 * overridden methods all go to that map rather than the inherited table.
 */
package license;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OrderedProperties extends Properties {
	/**
	 * Holds every entry; insertion order is kept and putting an existing key again keeps its first
	 * position.
	 */
	private final Map<Object, Object> entries = new LinkedHashMap<Object, Object>();

	public void clear () {
		entries.clear();
	}

	synchronized public boolean containsKey (Object key) {
		return entries.containsKey(key);
	}

	public Enumeration<Object> elements () {
		return Collections.enumeration(entries.values());
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return entries.entrySet();
	}

	public Object get (Object key) {
		return entries.get(key);
	}

	/**
	 * Reads only this map, so no defaults are consulted, and a value that is not a String throws
	 * ClassCastException.
	 */
	public String getProperty (String key) {
		return (String)entries.get(key);
	}

	public Enumeration<Object> keys () {
		return Collections.enumeration(entries.keySet());
	}

	public Object put (Object key, Object value) {
		return entries.put(key, value);
	}

	public Object remove (Object key) {
		return entries.remove(key);
	}

	public int size () {
		return entries.size();
	}

	public String toString () {
		return entries.toString();
	}
}
