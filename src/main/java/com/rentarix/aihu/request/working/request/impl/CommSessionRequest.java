/*
 * Adds local tasks through BaseRequest.addTask; queryAllSession adds one under 0X006001 with no
 * params and an inline handle that reads all sessions.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 会话相关请求
 */
public class CommSessionRequest extends BaseRequest {

    /**
     * 查询本地所有会话，结果为 List<Session>
     */
    public static void queryAllSession(SLDUICallback callback) {
        // The handle is an anonymous BaseLocalHandle and reports under the same code the task was
        // added with.
        addTask("0X006001", null, new BaseLocalHandle() {
            @Override
            public void handleLocal(LocalThread task) {
                // Sessions are read only when a callback is set.
                if (task.getUICallback() != null) {
                    task.getUICallback().onResponse(new SLDResponse("0X006001", SessionSQLManager.getInstance().obtainSessions()));
                }
            }
        }, callback);
    }
}
