/*
 * Describes one file that is being indexed or was returned by a search: its name, MIME type, size,
 * path, raw bytes and optional extracted text. It can be filled from explicit values, from a byte
 * array or stream, or from a filesystem path. With a path, the name, size, MIME type and bytes are
 * all read from the file. Stream input is turned into bytes at once through InputStreamUtils, and
 * I/O failures surface as unchecked RuntimeException.
 */
package com.callaria.module.ais.instance;

import com.callaria.module.ais.core.util.InputStreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

/**
 * <strong>
 * 附加
 * </strong>
 * <br><p>
 * 该结构存储索引或者返回查询结构的附件字段。
 * </p>
 *
 */
public class SearchAttachment extends AbstractSearchObject{

	private static final long serialVersionUID = 555379250294672061L;
	
	/**
	 * 附件所属对象ID
	 */
	private String objectId;
	
	/**
	 * 文档类型
	 */
	private int docType;

	/**
	 * 附件名称
	 */
	private String fileName;

	/**
	 * 文档MIME类型
	 */
	private String  mimeType;

	/**
	 * 文档大小
	 */
	private long fileSize;
	
	/**
	 * 文件路径
	 */
	private String filePath;    
	
	/**
	 * 附件内容
	 */
	private byte[] content;
	
	private String contentText; //内容文本
	
	/**
	 * 附加
	 */
	public SearchAttachment() {
        super();
    }
	
	/**
	 * 构造函数
	 * 
	 * @param fileName
	 *            附加文件名
	 * @param fileType
	 *            文件类型
	 * @param fileSize
	 *            文件大小
	 * @param content
	 *            内容流
	 */
	public SearchAttachment(String fileName, String fileType, long fileSize, InputStream content){
		this.fileName = fileName;
		// The fileType argument is stored as the MIME type.
		this.mimeType = fileType;
		this.fileSize = fileSize;
		// The stream is converted to the byte array during construction, and an IOException is
		// rethrown as a RuntimeException.
		try {
			this.content = InputStreamUtils.inputToByte(content);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/** 构造函数
	 * @param fileName 附加文件名
	 * @param fileType 文件类型
	 * @param fileSize 文件大小
	 * @param content 内容
	 */
	public SearchAttachment(String fileName,String fileType,long fileSize,byte[] content){
		this.fileName = fileName;
		this.mimeType = fileType;
		this.fileSize = fileSize;
		// The array reference is stored as given, so later changes the caller makes to it show
		// through here.
		this.content = content;
	}
	
	/**
	 * 设置附件文本内容byte[]
	 * @param content
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}
	
	/**
	 * 设置附件文本内容byte[]
	 * @param content
	 */
	public void setContentStream(InputStream content) {
		try {
			this.content = InputStreamUtils.InputStreamTOByte(content);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取附件文本内容byte[]
	 */
	public byte[] getContent() {
		return this.content;
	}
	
	
	/**
	 * 构造函数
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public SearchAttachment(String filePath)
	{
		this.filePath = filePath;
		// Throws RuntimeException if the file does not exist or cannot be opened.
		initWithFilePath(filePath);
	}
	
	public void initWithFilePath(String filePath){
		File file = new File(filePath);
		// A missing file fails at once with a RuntimeException naming the path, before any field
		// is changed.
		if (!file.exists()) {
			throw new RuntimeException("无法获取附件" + filePath + ",请检查文件路径!");
		}
		
		this.fileName = file.getName();
		this.fileSize = file.length();
		MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
		// The MIME type is looked up from the file name through the activation framework's type
		// map.
		this.mimeType = mimetypesFileTypeMap.getContentType(file);
	
		try {
			// Opening can still fail after the existence check, e.g. for a directory or an
			// unreadable file. That case is reported with the same message.
			setContentStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new RuntimeException("无法获取附件" + filePath + ",请检查文件路径!");
		}
	}
			
	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getContentText(){
		// Text is built lazily: a null or empty value triggers initContentText. Its body is empty
		// in this class, so the result stays whatever setContentText stored.
		if(contentText == null || contentText.length() <= 0){
			initContentText();
		}
		return  contentText;
	}
	
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		// Setting the path reloads the name, size, MIME type and content from disk, overwriting
		// earlier values.
		initWithFilePath(filePath);
	}
	
	public void initContentText(){
	}

	public long getFileSize() {
		return this.fileSize;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDocType() {
		return docType;
	}

	public void setDocType(int docType) {
		this.docType = docType;
	}

	
}
