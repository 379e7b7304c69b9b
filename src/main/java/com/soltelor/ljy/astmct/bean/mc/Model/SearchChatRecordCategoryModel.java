/*
 * Groups chat search hits by category: each has a type string, a description and a list of
 * SearchChatRecordModel hits. Each hit gives a relation id, a hit count, a content text and a
 * client id for locating a message.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * type: RECORD 聊天记录 / PERSON 联系人
 */
public class SearchChatRecordCategoryModel implements Serializable {
    private String type;
    private String desc;
    /**
     * getSearchChatRecordModels returns this list itself, and it is null until set.
     */
    private ArrayList<SearchChatRecordModel> searchChatRecordModels;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<SearchChatRecordModel> getSearchChatRecordModels() {
        return searchChatRecordModels;
    }

    public void setSearchChatRecordModels(ArrayList<SearchChatRecordModel> searchChatRecordModels) {
        this.searchChatRecordModels = searchChatRecordModels;
    }

    /**
     * count: 该会话命中的记录数; pointClientId: 只命中一条时定位的消息
     */
    public static class SearchChatRecordModel implements Serializable {
        private String relationId;
        /**
         * count is an int and 0 until set; nothing here keeps it consistent with pointClientId or
         * with content.
         */
        private int count;
        private String pointClientId;
        /**
         * content is stored exactly as given, with no trimming or highlighting.
         */
        private String content;

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getPointClientId() {
            return pointClientId;
        }

        public void setPointClientId(String pointClientId) {
            this.pointClientId = pointClientId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
