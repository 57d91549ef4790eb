/*
 * Local handler that reads the patient menu list from the local database. It passes the list to
 * the thread's UI callback, when one is set, in a response with code 0X009001.
 */
package com.rentarix.aihu.request.working.local.impl.checkward;

import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

public class LocalPatientMenus extends BaseLocalHandle {

    @Override
    public void handleLocal(LocalThread thread) {
        List<Menu> menus = PatientMenuSQLManager.getInstance().queryMenuList();
        // The query runs even when no callback is set.
        if(thread.getUICallback() != null){
            thread.getUICallback().onResponse(new SLDResponse("0X009001", menus));
        }
    }
}
