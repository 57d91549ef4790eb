// NIM stand-in (in-process IM cloud): a team as the cloud keeps it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class Team implements Serializable {
    protected String id;
    protected String name;
    protected String announcement;
    protected String creator;
    protected String extServer;
    protected long createTime;
    protected final Set<String> members = new LinkedHashSet<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getCreator() {
        return creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    public String getExtServer() {
        return extServer;
    }

    /**
     * Fixed to All, even after muteTeam, unlike the SDK, which reports the user's notify setting
     * for the team.
     */
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return TeamMessageNotifyTypeEnum.All;
    }
}
