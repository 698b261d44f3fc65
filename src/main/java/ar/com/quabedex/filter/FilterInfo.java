/*
 * Keyed entry naming a filter: getKey exposes id and toString returns name, so a list or combo
 * shows the name while the key identifies it; clazz carries an associated class.
 */
package ar.com.quabedex.filter;

import com.telvozo.data.loader.IKeyed;

/**
 * 
 * This class serves to save information about some filter.
 * 
 */
public class FilterInfo implements IKeyed {

	private String id;
	private String name;
	private Class<?> clazz;

	public FilterInfo(String id, String name, Class<?> clazz) {
		this.id = id;
		this.name = name;
		this.clazz = clazz;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public Object getKey() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
