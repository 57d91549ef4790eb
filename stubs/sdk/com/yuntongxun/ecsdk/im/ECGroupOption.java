// ECSDK stand-in (in-process IM cloud): a group's message notification rule.
package com.yuntongxun.ecsdk.im;

public class ECGroupOption {
    public enum Rule {
        NORMAL, SILENCE
    }

    private final String groupId;
    private Rule rule = Rule.NORMAL;

    public ECGroupOption(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }
}
