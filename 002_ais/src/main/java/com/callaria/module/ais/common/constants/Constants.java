/*
 * Shared string constants: a character encoding name, two configuration key names, and the field
 * names used for indexed documents and their attached files. As interface fields they are
 * implicitly public static final, so implementing classes can use them unqualified.
 */
package com.callaria.module.ais.common.constants;

public interface Constants {

	String ENCODING = "UTF-8";

	String SYSTEM_PROPERTY_KEY_INDEX_ENGINE_DIR = "index.engine.dir";
	String SYSTEM_PROPERTY_KEY_CONTEXT_ROOT = "wholesearch.context.root";
	String MODULE_ID_FIELD = "moduleId";
	String ID_FIELD = "_ais-id_";
	String TITLE_FIELD = "_ais-title_";
	String ATTR_CONTENT = "attr_content";
	String CLASS_ID_FIELD = "classId";
	String TYPE_FIELD = "type";
	String DOC_TYPE_FIELD = "doc_type";
	String INDEX_TIME = "indexTime";
	String ATTACH_IDS = "attachIds";
	String PERMISSION_LEVEL_FIELD = "permScope";
	String PROPERTIES_MAP_FIELD = "propertiesMap";

	String FILE_NAME_FIELD = "fileName";
	String FILE_SIZE_FIELD = "fileSize";
	String MIME_TYPE_FIELD = "mimeType";
	String FILE_CONTENT_FIELD = "content";
	String FILE_PATH_FIELD = "filePath";

	String OBJECT_ID_FIELD = "objectId";
	
	/**
	 * CORE_NAME, like MODULE_ID_FIELD and CLASS_ID_FIELD, is matched by AisSearchAnalyzer as the
	 * key of a "key:value" term in query strings.
	 */
	String CORE_NAME = "coreName";
}
