/*
 * Maps the audit codes "0", "1" and "2" to constants with display text. getByCode matches either
 * the code or the constant name ignoring case, and returns FAIL when nothing matches.
 */
package com.soltelor.ljy.chat.bean;

/**
 * 实名认证审核状态 (IMIdentifySyncMsg 中 businessContent 的 auditStatus)
 * 编码同服务区审核: 0 审核中, 1 审核通过, 2 审核失败
 */
public enum AuditStatus {
    PROCESS("0", "审核中"), SUCESS("1", "审核通过"), FAIL("2", "审核失败");

    private String code;
    private String desc;

    AuditStatus(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 按编码(或名称)查找; 未知编码按审核失败处理, 不返回 null
     */
    public static AuditStatus getByCode(String code) {
        for (AuditStatus status : values()) {
            // A null code matches neither test, because equals and equalsIgnoreCase return false
            // for null. "sucess" matches SUCESS by name.
            if (status.code.equals(code) || status.name().equalsIgnoreCase(code)) {
                return status;
            }
        }
        // Unknown, empty and null codes all land here.
        return FAIL;
    }
}
