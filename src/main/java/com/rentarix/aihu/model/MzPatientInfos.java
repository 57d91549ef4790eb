/*
 * Wraps a list of MzPatientInfo rows together with two ints, total and cnt.
 */
package com.rentarix.aihu.model;

import java.util.List;

public class MzPatientInfos extends Role {
	/**
	 * datas is null until setDatas is called, and the setter keeps the caller's list reference
	 * rather than a copy.
	 */
	private List<MzPatientInfo> datas;
	private int total;
	private int cnt;

	public List<MzPatientInfo> getDatas() {
		return datas;
	}

	public void setDatas(List<MzPatientInfo> datas) {
		this.datas = datas;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
}
