/*
 * A serializable bean of an attachment's id, display name and file path. Tests point the path at a
 * temp file whose text gets indexed.
 */
package com.callaria.module.ais.test;

import java.io.Serializable;
/** The attachment bean (classType 3) of an Article: a file read from its path. */
public class FileAttachment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String path;

	public FileAttachment() {
	}

	public FileAttachment(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
