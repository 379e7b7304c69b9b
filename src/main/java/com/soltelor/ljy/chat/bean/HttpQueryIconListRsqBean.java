/*
 * Serializable holder for a list of icon requests, each pairing an id with a type code string.
 * addIMIcon creates the list on first use and skips null entries. The nested enum lists the type
 * codes with their labels, but IMIcon stores only the plain code string, so nothing checks that a
 * stored code matches one of them.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpQueryIconListRsqBean implements Serializable {

    /**
     * Stays null until addIMIcon or setQueryIconList runs, so callers of the getter must handle
     * null.
     */
    private ArrayList<IMIcon> queryIconList;

    public ArrayList<IMIcon> getQueryIconList() {
        return queryIconList;
    }

    public void setQueryIconList(ArrayList<IMIcon> queryIconList) {
        this.queryIconList = queryIconList;
    }

    public void addIMIcon(IMIcon imIcon) {
        if(imIcon != null) {
            // The list is created only when a non-null icon arrives, so adding only nulls leaves
            // it null.
            if(this.queryIconList == null) {
                this.queryIconList = new ArrayList<>();
            }

            this.queryIconList.add(imIcon);
        }
    }

    //IMIcon Begin
    public static class IMIcon implements Serializable {
        /**
         * Each constant's type code is what IMIcon keeps in iconRequestType, with ALL using "-1".
         */
        public enum IconRequestType {
            ALL("-1", "全部"),User("1", "用户"),Merchant("2", "店铺"),
            Community("3", "小区"),System("4", "社区半径"),
            RedPacketAst("5", "红包助手"),PMerchant("6", "第三方商户");

            private String type;
            private String desc;

            IconRequestType(String type, String desc) {
                this.type = type;
                this.desc = desc;
            }

            public String getType() {
                return type;
            }

            /**
             * Enum constants are single shared instances, so this changes the code of that
             * constant for every user in the process.
             */
            public void setType(String type) {
                this.type = type;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        private String id;
        /**
         * Holds a code such as "1" or "-1" as a string, not the enum value.
         */
        private String iconRequestType;

        public IMIcon(String id, String iconRequestType) {
            this.id = id;
            this.iconRequestType = iconRequestType;
        }

        public String getIconRequestType() {
            return iconRequestType;
        }

        public void setIconRequestType(String iconRequestType) {
            this.iconRequestType = iconRequestType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
    //IMIcon End
}
