/*
 * Holds one email attachment as a serializable bean whose content is located either by a URL or by
 * a local path, together with a name, a description and a disposition of attachment or inline. The
 * constructors pick the source by argument type and use the attachment disposition whenever none
 * is passed.
 */
package com.callaria.module.notify.impl.email;

import java.io.Serializable;
import java.net.URL;

/**
 * 邮件附件的封装
 * 
 */
public class Attachment implements Serializable {
	private static final long serialVersionUID = -3813350766301798240L;
	/** 附件类型ATTACHMENT */
	public static final String ATTACHMENT = "attachment";
	/** 附件类型INLINE */
	public static final String INLINE = "inline";

	/** 附件名称 */
	private String name;
	/** String 附件描述 */
	private String description;
	/** 附件的URL */
	private URL url;
	/** 附件的本地路径 */
	private String path;
	/** 附件类型，默认为attachment */
	private String disposition = ATTACHMENT;

	/**
	 * Leaves every field null except disposition, which keeps its attachment default until set.
	 */
	public Attachment() {
	}

	/**
	 * Sets only the path, so name and description stay null and getDescription then yields an
	 * empty string.
	 */
	public Attachment(String filePath) {
		this(filePath, null, null, ATTACHMENT);
	}

	public Attachment(URL url, String name, String description) {
		this(url, name, description, ATTACHMENT);
	}

	/**
	 * Sets the URL source and leaves path null; a null disposition passed here replaces the
	 * attachment default with null.
	 */
	public Attachment(URL url, String name, String description, String disposition) {
		this.url = url;
		this.name = name;
		this.description = description;
		this.disposition = disposition;
	}

	public Attachment(String path, String name, String description) {
		this(path, name, description, ATTACHMENT);
	}

	public Attachment(String path, String name, String description, String disposition) {
		this.path = path;
		this.name = name;
		this.description = description;
		this.disposition = disposition;
	}

	/**
	 * Maps a null description to an empty string, while name, path, URL and disposition are
	 * returned as stored, null included.
	 */
	public String getDescription() {
		return (description == null) ? "" : description;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public URL getURL() {
		return url;
	}

	public String getDisposition() {
		return disposition;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}
}
