/*
 * Simple XML mapping for a doc element. docType selects one of two layouts: a single path field
 * (DOC_TYPE_FILEPATH), or file-name, mime-type, size and content fields (DOC_TYPE_STREAM). Each
 * two-way constructor sets docType to match the fields it fills. The no-argument constructor
 * leaves docType at 0, which is the file-path value, until the XML reader sets the required
 * element.
 */
package com.callaria.module.ais.core.util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "doc")
public class DocConfig {
	public static final int DOC_TYPE_FILEPATH = 0;
	public static final int DOC_TYPE_STREAM = 1;

	/**
	 * Required element, unlike all the field-name elements below, which are optional.
	 */
	@Element
	private int docType;

	@Element(required = false)
	private String docPathField;

	@Element(required = false)
	private String fileNameField;

	@Element(required = false)
	private String mimeTypeField;

	@Element(required = false)
	private String fileSizeField;

	@Element(required = false)
	private String contentField;

	public DocConfig() {

	}

	public DocConfig(String fileNameField, String mimeTypeField,
			String fileSizeField, String contentField) {
		this.fileNameField = fileNameField;
		this.mimeTypeField = mimeTypeField;
		this.fileSizeField = fileSizeField;
		this.contentField = contentField;
		docType = DOC_TYPE_STREAM;
	}

	public DocConfig(String docPathField) {
		this.docPathField = docPathField;
		docType = DOC_TYPE_FILEPATH;
	}

	public int getDocType() {
		return docType;
	}

	public void setDocType(int docType) {
		this.docType = docType;
	}

	public String getDocPathField() {
		return docPathField;
	}

	public void setDocPathField(String docPathField) {
		this.docPathField = docPathField;
	}

	public String getFileNameField() {
		return fileNameField;
	}

	public void setFileNameField(String fileNameField) {
		this.fileNameField = fileNameField;
	}

	public String getMimeTypeField() {
		return mimeTypeField;
	}

	public void setMimeTypeField(String mimeTypeField) {
		this.mimeTypeField = mimeTypeField;
	}

	public String getFileSizeField() {
		return fileSizeField;
	}

	public void setFileSizeField(String fileSizeField) {
		this.fileSizeField = fileSizeField;
	}

	public String getContentField() {
		return contentField;
	}

	public void setContentField(String contentField) {
		this.contentField = contentField;
	}
}
