/*
 * Search object that carries a list of attachments and exposes their names and ids as
 * comma-separated strings, built from the list on first request unless set explicitly.
 */
package com.callaria.module.ais.instance;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>
 * 检索对象
 * </strong>
 * <br><p>
 * 能索引公共对象类型，能进行自动抽取。
 * </p>
 *
 */
public class SearchModuleObject extends AbstractSearchObject{
	private static final long serialVersionUID = -6470349515392388184L;
	
	/**
	 * 以','分隔的附加名称列表
	 */
	private String fileNames;
	/**
	 * 以','分隔的附加ID列表
	 */
	private String attachIds;
	
	private List<SearchAttachment> docs;

	public List<SearchAttachment> getDocs() {
		return docs;
	}

	public void setDocs(List<SearchAttachment> docs) {
		this.docs = docs;
	}

	public String getFileNames() {
		// A blank value is rebuilt and cached in the field, e.g. docs a.txt and b.pdf give
		// "a.txt,b.pdf", with substring cutting the final comma. Once the value is non-blank,
		// later addDoc calls do not change it.
		if(fileNames==null||fileNames.trim().length()<=0){
			fileNames="";
			if(docs!=null&&!docs.isEmpty()){
				for(SearchAttachment doc:docs){
					fileNames+=doc.getFileName()+",";
				}
				fileNames = fileNames.substring(0,fileNames.length()-1);
			}
		}
		return fileNames;
	}

	public void setFileNames(String fileNames) {
		this.fileNames = fileNames;
	}

	public String getAttachIds() {
		// Same caching as the file names, using each attachment's getId.
		if(attachIds==null||attachIds.trim().length()<=0){
			attachIds="";
			if(docs!=null&&!docs.isEmpty()){
				for(SearchAttachment doc:docs){
					attachIds+=doc.getId()+",";
				}
				attachIds = attachIds.substring(0,attachIds.length()-1);
			}
		}
		return attachIds;
	}

	public void setAttachIds(String attachIds) {
		this.attachIds = attachIds;
	}

	public void addDoc(SearchAttachment doc){
		// The list is created on the first add.
		if(docs==null)docs = new ArrayList<SearchAttachment>();
		
		docs.add(doc);
	}
}
