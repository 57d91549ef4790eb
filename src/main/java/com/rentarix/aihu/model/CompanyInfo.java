/*
 * Bean for the "company_info" table, keyed by the String compId marked AId. equals and hashCode
 * use only compId, so hash sets and maps treat two instances with the same compId as one entry
 * whatever their other fields hold.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;
import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "company_info")
public class CompanyInfo extends Role {
	@AId private String compId;
	private String companyName;
	private String hisStatus;
	private String hisType;
	private String hospitalLevel;
	private String organizationId;
	private String outReferral;
	private String supplier;

	/** 同一机构（compId 相同）视为相等 */
	@Override
	public boolean equals(Object o) {
		// TextUtils.equals counts two null compIds as equal, so two instances without a key
		// compare equal; instanceof also accepts subclasses.
		return o instanceof CompanyInfo && TextUtils.equals(compId, ((CompanyInfo) o).compId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: a null compId hashes to 0. compId must not change while the object
		// is a HashSet member or a HashMap key, or lookups will miss it.
		return compId == null ? 0 : compId.hashCode();
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * hisStatus, hisType and supplier have getters but no setters in this class.
	 */
	public String getHisStatus() {
		return hisStatus;
	}

	public String getHisType() {
		return hisType;
	}

	public String getHospitalLevel() {
		return hospitalLevel;
	}

	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOutReferral() {
		return outReferral;
	}

	public void setOutReferral(String outReferral) {
		this.outReferral = outReferral;
	}

	public String getSupplier() {
		return supplier;
	}
}
