/*
 * Describes the "out" mapping read from XML: the returned id and title fields, an optional
 * attachment field, extra output fields and an only-highlight flag. The static block builds one
 * shared default that maps id and title to the @{_ais-id_} and @{_ais-title_} placeholders, keys
 * of the same @{...} form that StringUtils fills from results.
 */
package com.callaria.module.ais.core.util;

import com.callaria.module.ais.core.bean.param.HighlightParam;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "out")
public class OutBeanConfig {

	private String classId;

	@Attribute(required = false)
	private String returnClass;

	@Element(name = "returnId")
	private OutField id;

	@Element(required = false)
	private OutField attachment;

	@Element(name = "returnTitle")
	private OutField title;

	@ElementList(name = "out-fields", required = false)
	private List<OutField> fields;

	@Element(required = false)
	private boolean onlyHighlight;

	/**
	 * One instance serves every caller of getDefaultOutBeanConfig, so changing it through its
	 * setters changes what all of them see.
	 */
	private static final OutBeanConfig defaultOutBeanConfig = new OutBeanConfig();
	static
	{
		OutField idField = new OutField();
		idField.setName("id");
		idField.setExpression("@{_ais-id_}");
		OutField titleField = new OutField();
		titleField.setName("title");
		titleField.setExpression("@{_ais-title_}");
		defaultOutBeanConfig.setId(idField);
		defaultOutBeanConfig.setTitle(titleField);
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * A non-null value from HighlightParam.getOnlyHighlight().get() takes precedence over the
	 * configured flag; the field is used only when the holder or its value is null.
	 */
	public synchronized boolean isOnlyHighlight() {

		if (HighlightParam.getOnlyHighlight() == null || HighlightParam.getOnlyHighlight().get() == null)
			return onlyHighlight;
		else
			return HighlightParam.getOnlyHighlight().get();

	}

	public void setOnlyHighlight(boolean onlyHighlight) {
		this.onlyHighlight = onlyHighlight;
	}

	public OutField getAttachment() {
		return attachment;
	}

	/**
	 * Builds a new OutField on each call, named "fjs" and referring to bean "fj", so callers can
	 * change it without affecting each other.
	 */
	public static OutField getDefultAttachment() {
		OutField attachField = new OutField();
		attachField.setName("fjs");
		attachField.setRefBean("fj");
		return attachField;
	}

	public void setAttachment(OutField attachment) {
		this.attachment = attachment;
	}

	public OutField getId() {
		return id;
	}

	public void setId(OutField id) {
		this.id = id;
	}

	public OutField getTitle() {
		return title;
	}

	public void setTitle(OutField title) {
		this.title = title;
	}

	public String getReturnClass() {
		return returnClass;
	}

	public void setReturnClass(String returnClass) {
		this.returnClass = returnClass;
	}

	/**
	 * An XML file without out-fields gives an empty list here, not null, and additions to it are
	 * stored in the field.
	 */
	public List<OutField> getFields() {
		if (fields == null) {
			fields = new ArrayList<OutField>();
		}
		return fields;
	}

	public void setFields(List<OutField> fields) {
		this.fields = fields;
	}

	public static OutBeanConfig getDefaultOutBeanConfig() {
		return defaultOutBeanConfig;
	}

}
