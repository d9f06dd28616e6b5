/*
 * Serializable search hit returned when no result class is configured, carrying id, title, class
 * name, module, content text and attachments.
 */
package com.callaria.module.ais.instance;

import java.io.Serializable;

/**
 * <strong>
 * AIS查询结果
 * </strong>
 * <br><p>
 * 未配置返回类时的查询结果：标题、内容摘要及附件(fjs)。
 * </p>
 *
 */
public class AisResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private String className;

	private String moduleId;

	private String content;

	/**
	 * 附件
	 */
	private AisResult[] fjs;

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

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Attachments are nested AisResult objects; the array stays null until set and is stored and
	 * returned by reference, not copied.
	 */
	public AisResult[] getFjs() {
		return fjs;
	}

	public void setFjs(AisResult[] fjs) {
		this.fjs = fjs;
	}
}
