/*
 * Answers a local request for department members by querying the department-employee store and
 * passing the list to the task's UI callback under the task's method key. A flag set at
 * construction picks one of two queries: without it the shared result map and company id are
 * passed in, and with it only the company's first-department members are fetched.
 */
package com.rentarix.aihu.request.working.local.impl.company;

import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.HashMap;

public class QueryDepartEmployees extends BaseLocalHandle{
    private String compId;
    /**
     * Map handed to the store query along with the company id; it is not used when the flag is
     * set.
     */
    private HashMap<String,Boolean> mResult;
    private boolean isHosUnit = false;//是否是获取当前医场第一科室成员

    public QueryDepartEmployees(String compId, HashMap<String,Boolean> result) {
        this.compId = compId;
        this.mResult = result;
    }
    
    public QueryDepartEmployees(String compId, boolean isHosUnit, HashMap<String,Boolean> result) {
        this.compId = compId;
        this.mResult = result;
        this.isHosUnit = isHosUnit;
    }

    @Override
    public void handleLocal(LocalThread task) {
        // With no callback the query is skipped, so nothing is read from the database.
        if (task.getUICallback() != null) {
        	if(!isHosUnit){
                task.getUICallback().onResponse(new SLDResponse(task.getMethodKey(),
                        DepartEmployeeSQLManager.getInstance().getDepartEmployees(mResult,compId)));
        	}else{
                task.getUICallback().onResponse(new SLDResponse(task.getMethodKey(),
                        DepartEmployeeSQLManager.getInstance().getHosUnitFirstDepartEmployees(compId)));
        	}
        }
    }
}
