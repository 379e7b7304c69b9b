/*
 * Plain data holder for one row of the recent-conversation list, filled and read only through its
 * getters and setters, none of which check or convert the values they are given.
 */
package com.soltelor.ljy.chat.mvc;

/**
 * 消息列表（最近会话）的一行，本地表 IMNearMsg，主键 id 自增。
 * 每对 (userId, relatedId) 一行：userId 为自己的 IM id，relatedId 为对方的 IM id；
 * relatedMsg 为最近一条消息（以 JSON 文本存库，读出后为基础 IMMsg，由 DBIMUtil 转成具体类型）；
 * businessContent 为附加的业务内容（如小区已认证时为 "YES"）；creatime 为毫秒数字符串。
 */
public class IMNearMsg {
    private int id;
    private String userId;
    private String relatedId;
    /**
     * Starts at 0 for a new instance, and nothing here keeps it from going negative.
     */
    private int unreadCount;
    private IMMsg relatedMsg;
    private String businessContent;
    private String description;
    /**
     * Holds milliseconds as text, so comparing two values as strings gives time order only when
     * both have the same number of digits.
     */
    private String creatime;

    public IMNearMsg() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public IMMsg getRelatedMsg() {
        return relatedMsg;
    }

    public void setRelatedMsg(IMMsg relatedMsg) {
        this.relatedMsg = relatedMsg;
    }

    public String getBusinessContent() {
        return businessContent;
    }

    public void setBusinessContent(String businessContent) {
        this.businessContent = businessContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatime() {
        return creatime;
    }

    public void setCreatime(String creatime) {
        this.creatime = creatime;
    }
}
