package com.web.automation;

import java.util.HashMap;

/**
 * Maps ids to objects and back. Ids start at 1; 0 means none.
 */
public class ObjectCache {
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
	private int nextId = 1;

	public synchronized Object get(int id) {
		return objects.get(Integer.valueOf(id));
	}

	public Object getObject(int id) {
		return get(id);
	}

	public synchronized int count() {
		return objects.size();
	}

	public synchronized void remove(int id) {
		objects.remove(Integer.valueOf(id));
	}

	/**
	 * Returns the id of the object, or -1 if it is not registered.
	 */
	public synchronized int getIdOf(Object view) {
		for (java.util.Map.Entry<Integer, Object> e : objects.entrySet()) {
			if (e.getValue() == view) {
				return e.getKey().intValue();
			}
		}
		return -1;
	}

	public synchronized int register(Object view) {
		int id = nextId++;
		objects.put(Integer.valueOf(id), view);
		return id;
	}
}
