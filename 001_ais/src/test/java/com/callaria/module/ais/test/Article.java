/*
 * A plain bean of id, title, content and FileAttachment array, filled by its varargs constructor
 * or by setters.
 */
package com.callaria.module.ais.test;

/** A configured bean of classType 2 with attachments, not Serializable: the client sends its search object. */
public class Article {
	private String id;
	private String title;
	private String content;
	private FileAttachment[] files;

	public Article() {
	}

	/**
	 * Passing no files gives an empty array, not null.
	 */
	public Article(String id, String title, String content, FileAttachment... files) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.files = files;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public FileAttachment[] getFiles() {
		return files;
	}

	public void setFiles(FileAttachment[] files) {
		this.files = files;
	}
}
