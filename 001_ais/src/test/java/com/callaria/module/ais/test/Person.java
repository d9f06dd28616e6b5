/*
 * A serializable bean of id, name, address and props map. It has a no-argument constructor and
 * setters, so the client can rebuild it from search documents.
 */
package com.callaria.module.ais.test;

import java.io.Serializable;
import java.util.Map;

/** A configured bean of classType 0 with a map field. */
public class Person implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private Map<String, Object> props;

	public Person() {
	}

	/**
	 * props may be null; each entry of a non-null map is indexed as its own dyna_props_ field.
	 */
	public Person(String id, String name, String address, Map<String, Object> props) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.props = props;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Map<String, Object> getProps() {
		return props;
	}

	public void setProps(Map<String, Object> props) {
		this.props = props;
	}
}
