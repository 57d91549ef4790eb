/*
 * Syncs the local company directory with a department tree from the server. getListData takes the
 * first element of the "company" array and records the department ids and employee voips stored
 * beforehand. It then walks the tree recursively with parseNode, which fills the four collections
 * below. Stored ids and voips that are absent from the response are deleted, the parsed employees
 * and departments are inserted, and the department–employee links are wiped and rewritten. The
 * returned list holds the parsed voips other than the current user's.
 */
package com.rentarix.aihu.request.working.request.complex.parser;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.request.working.request.complex.AComplexJsonListParser;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司所有员工及部门
 */
public class CompDepartParser extends AComplexJsonListParser {
	/**
	 * Keys are compared by reference, and parseNode puts a fresh String copy for each entry, so a
	 * voip listed under two departments keeps one link per department instead of the second
	 * overwriting the first.
	 */
	private Map<String, String> departEmployeeIdMap = new IdentityHashMap<String, String>();
	/**
	 * Filled by parseNode and never cleared, so they keep growing if the same instance parses
	 * again.
	 */
	private List<String> allVoip = new ArrayList<String>();
	private List<String> allDepartId = new ArrayList<String>();
	private List<Node> allNodes = new ArrayList<Node>();
	private String meVoip = AccountSQLManager.getInstance().getUserIdentity();
	
	@Override
	public List<String> getListData(JSONObject json) throws Exception {
		String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
		
		if(json.has("company")){
			if(json.getJSONArray("company").length()<1){
				return null;
			}
			JSONArray array = json.getJSONArray("company").getJSONArray(0);
			
			if(array.length()>0){
				// These are read before parseNode so that, after removeAll, they hold only stale
				// entries. For example, stored departs A, B and C with only A and C in the
				// response leaves B for deletion.
				List<String> allDepartIdFromDb = DepartSQLManager.getInstance().queryAllDepartId();
				List<String> allVoipFromDb =  EmployeeSQLManager.getInstance().queryAllEmployeeVoip();
				parseNode(array);
				allDepartIdFromDb.removeAll(allDepartId);
				allVoipFromDb.removeAll(allVoip);
				
				DepartSQLManager.getInstance().deleteById(allDepartIdFromDb, compId);
				EmployeeSQLManager.getInstance().deleteByIdWithOutMe(allVoipFromDb);
				EmployeeSQLManager.getInstance().insert(allVoip);
				UserSQLManager.getInstance().insertUserVoips(allVoip);
				DepartSQLManager.getInstance().insert(allNodes, compId);
				DepartEmployeeSQLManager.getInstance().deleteAll();
				DepartEmployeeSQLManager.getInstance().insert(departEmployeeIdMap);
				return allVoip;
			} 
		} 
		return null;
	}
	
	private void parseNode(JSONArray array) throws JSONException{
		if(array==null || array.length()==0){
			return;
		}
		int size = array.length();
		for(int i=0;i<size;i++){
			JSONObject deptObj = array.getJSONObject(i);
			Node deptNode = new Node();
			// An entry without "id" is skipped together with its subNodeList, so its children are
			// never parsed.
			if(deptObj.has("id")){
				String departId = deptObj.optString("id");
				deptNode.setDepartId(departId);
				allDepartId.add(departId);
				deptNode.setDepartPId(deptObj.optString("pid"));
				deptNode.setDepartName(deptObj.optString("name"));
				
				// ext 为该部门下员工的voip列表
				JSONArray ext = deptObj.optJSONArray("ext");
				
				if(ext!=null && ext.length()>0){
					int s = ext.length();
					for(int y=0;y<s;y++){
						String voip = ext.getString(y);
						if(!TextUtils.isEmpty(voip)){
							// The current user is left out of the employee lists but is still
							// linked to the department below.
							if(!meVoip.equals(voip)){
								allVoip.add(voip);
							}
							departEmployeeIdMap.put(new String(voip), departId);
						}
					}
					
				}
				allNodes.add(deptNode);
				if(deptObj.has("subNodeList")){
					parseNode(deptObj.getJSONArray("subNodeList"));
				}
			}
		}
	}
	
}
