/*
 * Parses top-level departments for one company. parseSingle only sorts each record's id into a
 * delete list, or into a Node list with parent id "0". parseComplete then applies both lists to
 * DepartSQLManager for compId: it deletes first, then inserts, then stamps the version on the
 * inserted ids.
 */
package com.rentarix.aihu.request.working.request.complex.support_multy.parser;

import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @Description 一级科室解析器，跟通用的复合解析器有区别，需要考虑顺序
 */
public class HosUnit1DepartDetailParser extends GeneralDataDriverParser {
	private String compId;
	/**
	 * These lists are never cleared, so they hold every record this instance has parsed.
	 */
	private List<String> dels = new ArrayList<String>();
	private List<Node> datas = new ArrayList<Node>();
	public HosUnit1DepartDetailParser(String compId, AbsBaseComplex.OnGetOneDetail getOneDetail, boolean isPubDb, Class cls,
			boolean isSaveInDb) {
		super(getOneDetail, isPubDb, cls, isSaveInDb);
		this.compId = compId;
	}
	@Override
	protected boolean parseSingle(JSONObject jsonObject) throws Exception {
		
		// optString returns "" for a missing key, so a record without an operation is treated as
		// an insert.
		String operation = jsonObject.optString("operation");
		String id = jsonObject.optString("id");
		String departName = jsonObject.optString("departName");
		if("del".equals(operation)){
			dels.add(id);
		}else{
			Node node  = new Node();
			node.setDepartId(id);
			node.setDepartName(departName);
			node.setDepartPId("0");
			datas.add(node);
		}
		return true;
	}
	@Override
	protected void parseComplete() {
		DepartSQLManager.getInstance().deleteById(dels, compId);
		DepartSQLManager.getInstance().insert(datas, compId); 
		List<String> datasId  = new ArrayList<String>();
		for (Node node : datas) {
			datasId.add(node.getDepartId());
		}
		// The version key is built from compId; for example, compId "12" reads
		// "hosUnitHospitalDepartVersion_12", and that version is written to every inserted id.
		int ver = VersionSQLManager.getInstance().queryVersion("hosUnitHospitalDepartVersion_"+compId);
		DepartSQLManager.getInstance().updateVersion(datasId,ver);
	} 
}
