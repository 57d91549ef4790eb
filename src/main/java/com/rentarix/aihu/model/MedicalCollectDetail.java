/*
 * Models one collected medical case persisted to the sick_case_detail table. It holds the case's
 * title, type, channel, clinic, creating doctor, OCR and QR-scan results, structured data, patient
 * details and timestamps. Each field is mapped to a column by AProperty or AId, and the accessors
 * read and write fields with no checks or conversion.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;

/**
 * 医案收集详情
 * 
 */
@ATable(name = "sick_case_detail")
public class MedicalCollectDetail extends Role {
	/**
	 * AId is given no column name here, unlike the other models in this package, which name their
	 * id column.
	 */
	@AId
	private String id;
	@AProperty(column = "title")
	private String title;// 标题
	/**
	 * Type and channel codes are held as strings, so comparisons must use "0", "1" and so on
	 * rather than ints.
	 */
	@AProperty(column = "type")
	private String type; // 医案类型（ 0：接诊收集、1：网页扫描、2：拍照识别）
	@AProperty(column = "channel")
	private String channel; // 渠道： 0 web 1 ios 2 android 3微信
	@AProperty(column = "company_id")
	private String companyId;// 医馆id
	/**
	 * The field and its accessor names keep the column's underscore form, unlike the camel-case
	 * fields around it.
	 */
	@AProperty(column = "create_voip")
	private String create_voip; // 医生id
	@AProperty(column = "photo_ocr")
	private String photoOcr; // OCRs诊断详情
	@AProperty(column = "photo_code")
	private String photoCode;// 二维码扫描结果地址
	/**
	 * Backed by a column literally named photoCode, which is a separate column from the photo_code
	 * column that backs the photoCode field.
	 */
	@AProperty(column = "photoCode")
	private String redCode;// 二维码数据集
	@AProperty(column = "structured_data")
	private String structuredData;// 结构化数据
	/**
	 * Stored alongside structuredData in its own structured_his_data column; both are plain
	 * strings with no parsing here.
	 */
	@AProperty(column = "structured_his_data")
	private String structuredHisdata;
	
	@AProperty(column = "remark")
	private String remark; // 备注	
	/**
	 * Creation and update times are strings as supplied; nothing here parses or orders them.
	 */
	@AProperty(column = "create_time")
	private String createTime;
	@AProperty(column = "update_time")
	private String updateTime;
	@AProperty(column = "phone")
	private String phone;
	@AProperty(column = "patient_unique")
	private String patientUnique;
	@AProperty(column = "patient_info")
	private String patientInfo;
	/**
	 * Unlike GxCardInfo, where operation is ATransient, this operation field is mapped to a
	 * column.
	 */
	@AProperty(column = "operation")
	private String operation;
	
	
	public String getPatientInfo() {
		return patientInfo;
	}
	public void setPatientInfo(String patientInfo) {
		this.patientInfo = patientInfo;
	}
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCreate_voip() {
		return create_voip;
	}
	public void setCreate_voip(String create_voip) {
		this.create_voip = create_voip;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhotoCode() {
		return photoCode;
	}
	public void setPhotoCode(String photoCode) {
		this.photoCode = photoCode;
	}
	public String getRedCode() {
		return redCode;
	}
	public void setRedCode(String redCode) {
		this.redCode = redCode;
	}
	public String getStructuredData() {
		return structuredData;
	}
	public void setStructuredData(String structuredData) {
		this.structuredData = structuredData;
	}
	public String getPhotoOcr() {
		return photoOcr;
	}
	public void setPhotoOcr(String photoOcr) {
		this.photoOcr = photoOcr;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPatientUnique() {
		return patientUnique;
	}
	public void setPatientUnique(String patientUnique) {
		this.patientUnique = patientUnique;
	}
	public String getStructuredHisdata() {
		return structuredHisdata;
	}
	public void setStructuredHisdata(String structuredHisdata) {
		this.structuredHisdata = structuredHisdata;
	}
		
	
}
