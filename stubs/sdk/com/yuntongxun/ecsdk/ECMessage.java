// ECSDK stand-in (in-process IM cloud): a chat message.
package com.yuntongxun.ecsdk;

import java.io.Serializable;

public class ECMessage implements Serializable {
    public enum Type {
        TXT, FILE, IMAGE, VOICE, VIDEO, LOCATION
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private final Type type;
    private String to;
    private String sessionId;
    private String form;
    private Direction direction;
    private ECMessageBody body;
    private String userData;
    /**
     * These fields are package-private, like setForm, so only this package sets the id, time and
     * sender. Until then the id is null and the time is 0.
     */
    String msgId;
    long msgTime;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() { return type; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    /** The sender's account. */
    public String getForm() { return form; }
    void setForm(String form) { this.form = form; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public ECMessageBody getBody() { return body; }
    public void setBody(ECMessageBody body) { this.body = body; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }
    public String getMsgId() { return msgId; }
    public long getMsgTime() { return msgTime; }
}
