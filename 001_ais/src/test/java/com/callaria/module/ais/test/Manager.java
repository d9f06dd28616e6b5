package com.callaria.module.ais.test;

/** A configured bean whose class (manager) is a child class of person (fatherId). */
public class Manager extends Person {
	private static final long serialVersionUID = 1L;

	public Manager(String id, String name) {
		// A manager has no address or props.
		super(id, name, null, null);
	}
}
