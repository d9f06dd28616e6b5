/*
 * Holds the "in" mapping that Simple XML reads from an XML file. It names which record fields hold
 * the id and the title, which fields to save, and an optional attached-document class. idField and
 * titleField are required elements; the other elements may be absent and stay null. classId has no
 * annotation, so it is set only through its setter.
 */
package com.callaria.module.ais.core.util;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "in")
public class InBeanConfig {

	private String classId;

	@ElementList(required = false)
	private List<String> saveFields;

	@Element(name = "doc", required = false)
	private DocConfig docConfig;

	@Element(required = false)
	private String mapField;

	@Element(name = "idField")
	private String idField;

	@Element(name = "titleField")
	private String titleField;

	@Element(required = false)
	private String docField;

	@Element(required = false)
	private String docClass;

	public String getTitleField() {
		return titleField;
	}

	public void setTitleField(String titleField) {
		this.titleField = titleField;
	}

	public DocConfig getDocConfig() {
		return docConfig;
	}

	public void setDocConfig(DocConfig docConfig) {
		this.docConfig = docConfig;
	}

	/**
	 * Returns null when no docClass is configured; otherwise the class is looked up through
	 * ConfigUtil.getBeanConfig on each call, with no caching here.
	 */
	public BeanConfig getAttachBeanConfig() {
		if (docClass == null)
			return null;
		return ConfigUtil.getBeanConfig(docClass);
	}

	public void setSaveFields(List<String> saveFields) {
		this.saveFields = saveFields;
	}

	/**
	 * Creates an empty list on first use and returns the field itself, so anything a caller adds
	 * is kept.
	 */
	public List<String> getSaveFields() {
		if (saveFields == null)
			saveFields = new ArrayList<String>();
		return saveFields;
	}

	/**
	 * Appends one name to the list instead of replacing it, and creates the list on first use.
	 */
	public void setField(String saveField) {
		if (saveFields == null)
			saveFields = new ArrayList<String>();
		saveFields.add(saveField);
	}

	public String getMapField() {
		return mapField;
	}

	public void setMapField(String mapField) {
		this.mapField = mapField;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getDocField() {
		return docField;
	}

	public void setDocField(String docField) {
		this.docField = docField;
	}

	public String getDocClass() {
		return docClass;
	}

	public void setDocClass(String docClass) {
		this.docClass = docClass;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

}
