/*
 * Forwards a group invitation to the IM manager's group operation, passing the inviter's nickname,
 * the member array and the forbiddenMsg flag unchanged, together with the callback.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 邀请好友加入群
 */
public class InviteJoinGruop {

    /**
     * 邀请成员加入
     */
    public static void inviteJoinGroup(String groupId, String inviterNickName, String[] members, boolean forbiddenMsg, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().inviteJoinGroup(groupId, inviterNickName, members, forbiddenMsg, callback);
    }

}
