// ECSDK stand-in (in-process IM cloud): a group.
package com.yuntongxun.ecsdk.im;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ECGroup {
    public enum Scope {
        TEMP, NORMAL
    }

    public enum Permission {
        AUTO_JOIN, NEED_AUTH, PRIVATE
    }

    private String groupId;
    private String name;
    private String declare;
    private String owner;
    private String groupDomain;
    private Scope scope;
    private Permission permission;
    private boolean discuss, dismiss, notice;
    private int count;
    private final String dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDeclare() { return declare; }
    public void setDeclare(String declare) { this.declare = declare; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getGroupDomain() { return groupDomain; }
    public void setScope(Scope scope) { this.scope = scope; }
    public void setPermission(Permission permission) { this.permission = permission; }
    public void setIsDiscuss(boolean discuss) { this.discuss = discuss; }
    public void setIsDismiss(boolean dismiss) { this.dismiss = dismiss; }
    public boolean isNotice() { return notice; }
    public void setIsNotice(boolean notice) { this.notice = notice; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getDateCreated() { return dateCreated; }
}
