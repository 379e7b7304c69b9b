/*
 * Response for a community list: the common code and message, then a pageInfo object that wraps
 * the row list. Each row holds a community's id, name, position and phone, plus two int codes for
 * review status and row kind.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpAstAreaListRspBean extends HttpCommonRspBean {
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfo implements Serializable {
        /**
         * Reached through getPageInfo().getList(); either step is null if never set, so callers
         * check both before iterating.
         */
        private List<Data> list;

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }
    }

    /**
     * auditStatus: 0 审核中, 1 审核通过; type 为列表行类型 (0 小区, 1 添加)
     */
    public static class Data implements Serializable {
        /**
         * An int field defaults to 0 when never set, so such a row reads as under review.
         */
        private int auditStatus;
        /**
         * Also defaults to 0, so a Data built in code without calling setType counts as a
         * community row rather than the add row.
         */
        private int type;
        private String communityId;
        private String communityName;
        private String position;
        private String communityPhone;

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCommunityPhone() {
            return communityPhone;
        }

        public void setCommunityPhone(String communityPhone) {
            this.communityPhone = communityPhone;
        }
    }
}
