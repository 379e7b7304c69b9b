/*
 * Common response plus a list of IMIcon records, each linking an id and a request type name to a
 * nickname and an icon URL. IMMsg.loadIcon reads these records back through DBIMUtil.findIMIcon by
 * id and type, and it uses iconUrl only when iconUrl is not empty.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpQueryIconListRspBean extends HttpCommonRspBean {
    private ArrayList<IMIcon> items;

    public ArrayList<IMIcon> getItems() {
        return items;
    }

    public void setItems(ArrayList<IMIcon> items) {
        this.items = items;
    }

    /**
     * 头像缓存(本地表 IMIcon): iconRequestType 存 HttpQueryIconListRsqBean.IMIcon.IconRequestType 的名称
     */
    public static class IMIcon implements Serializable {
        private String id;
        /**
         * Lookups compare this text with the toString of an IconRequestType constant, so both
         * sides must use the same spelling.
         */
        private String iconRequestType;
        private String nickname;
        /**
         * A null or empty value makes IMMsg fall back to its default image.
         */
        private String iconUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIconRequestType() {
            return iconRequestType;
        }

        public void setIconRequestType(String iconRequestType) {
            this.iconRequestType = iconRequestType;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
