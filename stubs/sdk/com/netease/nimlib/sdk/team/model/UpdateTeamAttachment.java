// NIM stand-in (in-process IM cloud): team notification carrying the changed team fields.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its own copy of the changed fields; its type is always UpdateTeam.
 */
public class UpdateTeamAttachment implements MsgAttachment {
    private final HashMap<TeamFieldEnum, Object> fields;

    public UpdateTeamAttachment(Map<TeamFieldEnum, ?> fields) {
        this.fields = new HashMap<TeamFieldEnum, Object>(fields);
    }

    public NotificationType getType() {
        return NotificationType.UpdateTeam;
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return fields;
    }
}
