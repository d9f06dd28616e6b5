/*
 * Plain holder for the caller-supplied details of one tracing operation: who recorded and who
 * audited it, the two memos, the operation type, the trunk it concerns and an optional version.
 * Every field starts null, and the getters and setters store and return values without any
 * validation or conversion.
 */
package com.callaria.module.beantrace.bean;

/**
 * 调用者提供的一次跟踪操作的信息，非空的属性会被复制到TracedResult的同名属性
 */
public class Information4Trace {

    /** 操作人Id */
    private String recorderId;

    /**
     * Display name stored next to recorderId; nothing here checks that the two belong together.
     */
    private String recorderName;

    /** 审核人Id */
    private String auditorId;

    /**
     * Display name stored next to auditorId, with no link between the two checked here.
     */
    private String auditorName;

    /** 跟踪原因 */
    private String recordMemo;

    /** 审核备注 */
    private String auditMemo;

    /** 操作类型：新增、修改、删除 */
    private String operType;

    /**
     * trunkId and trunkType together identify the traced object and are stored exactly as given.
     */
    private String trunkId;

    private String trunkType;

    /** 版本，为空时取下一个版本号 */
    private String version;

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getRecordMemo() {
        return recordMemo;
    }

    public void setRecordMemo(String recordMemo) {
        this.recordMemo = recordMemo;
    }

    public String getAuditMemo() {
        return auditMemo;
    }

    public void setAuditMemo(String auditMemo) {
        this.auditMemo = auditMemo;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getTrunkId() {
        return trunkId;
    }

    public void setTrunkId(String trunkId) {
        this.trunkId = trunkId;
    }

    public String getTrunkType() {
        return trunkType;
    }

    public void setTrunkType(String trunkType) {
        this.trunkType = trunkType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
