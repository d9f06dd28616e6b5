/*
 * Immutable pair of a user id and a name, fixed at construction.
 */
package com.callaria.module.log.spi.entity;

/**
 * 交给权限提供者的当前用户
 *
 */
public class User {

	private String id;

	private String name;

	public User(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
