/*
 * Stores the members and sub-departments of one department in a hospital group, then refreshes the
 * cached doctor relations. Employees from userList are written to four stores: employee rows, user
 * rows, voip-to-department links, and each doctor's identity and audit status. Departments from
 * departList become Node rows under the company id. The requested department and every returned
 * one then get the version already stored for that company's department data. The constructor's
 * company id is stamped on every employee and department row.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取医联体科室成员
 */
public class HosUnitDepartsEmployeesParser extends BaseParser {

    /**
     * Company id applied to every parsed employee and department row; it also forms the key that
     * the version is read from.
     */
    private String compId;
    /**
     * The department this request was made for; it is added to the version update even when the
     * response does not list it.
     */
    private String departId;

    public HosUnitDepartsEmployeesParser(String compId,String departId){
        this.compId = compId;
        this.departId = departId;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        JSONArray userArray = json.optJSONArray("userList");
        JSONArray departArray = json.optJSONArray("departList");
        //用户voip和科室id对应关系
        Map<String, String> deparUserRelation  = new IdentityHashMap<String, String>();
        //医生voip对应的身份类别及审核状态
        Map<String,Map<String, Object>> doctorTye   = new IdentityHashMap<String, Map<String, Object>>();
        List<Employee> employees = new ArrayList<Employee>();
        Employee employee;
        // A missing array counts as zero entries and null items are skipped, so an empty response
        // still runs the stores with empty input.
        int userCount = userArray == null ? 0 : userArray.length();
        JSONObject empJson;
        for(int i = 0; i < userCount;i++){
            empJson  = userArray.optJSONObject(i);
            if(empJson != null){
                employee = new Employee();
                employee.setVoip(empJson.optString("voip"));
                employee.setPhone(empJson.optString("phone"));
                employee.setUserName(empJson.optString("userName"));
                employee.setPhoto(empJson.optString("photoCode"));
                employee.setCompId(compId);
                employee.setDepartId(empJson.optString("departId"));
                employee.setIdCard(empJson.optString("idCard"));
                employee.setRegistType(empJson.optString("registType"));
                employee.setVersion(empJson.optString("newVersion"));
                // Identity and audit status are kept as raw strings for the doctor store, keyed by
                // the employee's voip.
                HashMap<String, Object> identityAndAudit = new HashMap<String, Object>();
                identityAndAudit.put("identity", empJson.optString("identity"));
                identityAndAudit.put("doctorAuditStatus", empJson.optString("doctorAuditStatus"));
                doctorTye.put(employee.getVoip(), identityAndAudit);
                // The employee itself gets its identity through optInt, which gives 0 when the
                // value is absent or not numeric.
                employee.setIdentity(empJson.optInt("identity"));
                employees.add(employee);
                deparUserRelation.put(employee.getVoip(), employee.getDepartId());
            }
        }
        // All four writes happen after the loop, so each store receives the full batch at once.
        EmployeeSQLManager.getInstance().insertEmployees(employees);
        UserSQLManager.getInstance().insert(employees);
        DepartEmployeeSQLManager.getInstance().insert(deparUserRelation);
        DoctorSQLManager.getInstance().insertDoctorAgreed(doctorTye);
        int departCount = departArray == null ? 0 : departArray.length();
        List<Node> nodes = new ArrayList<Node>();
        Node node;
        JSONObject nodeJson;
        for(int i=0;i<departCount;i++){
            nodeJson = departArray.optJSONObject(i);
            if(nodeJson != null){
                node = new Node();
                node.setDepartId(nodeJson.optString("departId"));
                node.setDepartName(nodeJson.optString("departName"));
                node.setDepartPId(nodeJson.optString("pId"));
                nodes.add(node);
            }
        }
        // Departments are written under the constructor's company id, and pId keeps each node's
        // link to its parent.
        DepartSQLManager.getInstance().insert(nodes,compId);
        // The requested department goes first, so a request for "5" that returns "6" and "7" gives
        // ["5","6","7"].
        List<String> deks = new ArrayList<String>();
        deks.add(departId);
        for(Node n : nodes){
            deks.add(n.getDepartId());
        }
        // The version comes from the local store rather than from the response, and the same value
        // fills both version arguments.
        int version = VersionSQLManager.getInstance().queryVersion("hosUnitHospitalDepartVersion_" + compId);
        DepartSQLManager.getInstance().updateVersion(deks, version, version);
        response.setData(true);
        // The reload runs after all writes, so the cached relations see the new doctor and
        // employee data.
        DoctorStatueOrVipRelationUtil.getInstance().reload();
        return response;
    }
}
