/*
 * Response for a notice list: the common code and message, then a data object with a page count
 * and the notices. Each notice carries an id, a type name, content text, a creation time and a
 * read flag, all as strings.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpAstNoticeListRspBean extends HttpCommonRspBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Total pages as an int; it defaults to 0 when never set.
         */
        private int pageCount;
        private List<Listdata> listdata;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<Listdata> getListdata() {
            return listdata;
        }

        public void setListdata(List<Listdata> listdata) {
            this.listdata = listdata;
        }
    }

    /**
     * msgType 为 MessageType 的名称; readStatus: UnRead / read
     */
    public static class Listdata implements Serializable {
        private String id;
        /**
         * Compared as text against the type names, so spelling and case must match exactly.
         */
        private String msgType;
        private String content;
        /**
         * Kept as the raw string; the bean does no date parsing.
         */
        private String createTime;
        /**
         * The two values differ in letter case as well as in wording, so checks must use the exact
         * spelling.
         */
        private String readStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }
    }
}
