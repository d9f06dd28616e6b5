/*
 * Declares a two-way mapping of a parameter between code and name forms, per module and class.
 */
package com.callaria.module.ais.service;

public interface FieldCodeNameConverter {
	String codeToName(String moduleId, String classId, String param);
	String nameToCode(final String moduleId, final String classId, final String param);
}
