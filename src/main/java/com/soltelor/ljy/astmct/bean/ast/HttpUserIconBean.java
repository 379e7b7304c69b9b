/*
 * Response carrying the user's icon URL inside a data object, along with the common code and
 * message.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;

public class HttpUserIconBean extends HttpCommonRspBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String iconUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
