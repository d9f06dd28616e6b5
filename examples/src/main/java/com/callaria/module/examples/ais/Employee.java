/*
 * Plain data bean for AisExample with an id, a name and a department. It can be built empty and
 * filled through setters, or built in one call through the three-argument constructor.
 */
package com.callaria.module.examples.ais;

/**
 * AisExample's business bean, configured in conf/ais/ais-beans.xml
 */
public class Employee {
	private String id;
	private String name;
	private String department;

	public Employee() {
	}

	public Employee(String id, String name, String department) {
		this.id = id;
		this.name = name;
		this.department = department;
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

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * Prints all three fields, showing null for any field left unset.
	 */
	public String toString() {
		return "Employee[id=" + id + ", name=" + name + ", department=" + department + "]";
	}
}
