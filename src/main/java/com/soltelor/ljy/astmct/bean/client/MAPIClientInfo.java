/*
 * Carries client and device details as public fields with no accessors. That covers the community,
 * the user's open id, the client name, version and channel, the OS, and a list of push-vendor
 * registrations.
 */
package com.soltelor.ljy.astmct.bean.client;

import java.io.Serializable;
import java.util.List;

public class MAPIClientInfo implements Serializable {

    public String communityId; //当前所处的社区Id
    public String userOpenId; //用户open_id
    public String clientName; //客户端名称
    public String clientVersion; //客户端版本号
    public String versionCode; //客户端版本号code
    public String clientOSName; //客户端操作系统名称
    public String clientOSVersion; //客户端操作系统版本号
    public String channel; //client版本渠道
    public List<PushItem> pushItemList;

    /**
     * A non-static inner class, so each PushItem needs an enclosing MAPIClientInfo instance when
     * it is created.
     */
    public class PushItem implements Serializable {

        public String vendorType; //	消息厂商code
        public String vendorClientId; //	消息厂商分派的id
        public String deviceToken; //	设备的token

    }

}
