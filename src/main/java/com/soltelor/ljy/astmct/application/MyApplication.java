/*
 * Sets up the merchant app's process, then keeps its push, chat and hot-patch features running.
 * onCreate records this instance as the shared application and writes app keys and server URLs
 * into the SPCache store. It then starts push and a location service, registers named
 * MessageManager handlers that open screens or update unread counts, and starts the chat pull loop
 * with a sender-ownership check. Last it loads stored AndFix patches and asks the server whether a
 * newer patch exists; if so, checkPatch, downloadPatch and fixbug download it, verify its MD5 and
 * install it. The other public methods launch or find activities for other code.
 */
package com.soltelor.ljy.astmct.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.activity.AboutActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstDeliveryActivity;
import com.soltelor.ljy.astmct.activity.mc.CreatOrderActivity;
import com.soltelor.ljy.astmct.activity.mc.McOrderExpressDeliveryActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopOrderRefusedActivity;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderUserInfoActivity;
import com.soltelor.ljy.astmct.bean.hotfix.HttpGetHotFixReqBean;
import com.soltelor.ljy.astmct.bean.hotfix.HttpHotFixRespBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.mc.MerchantsOrderManageFragment;
import com.soltelor.ljy.astmct.fragment.mc.SqbjHelpFragment;
import com.soltelor.ljy.astmct.request.HttpFactory;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.service.AMapService;
import com.soltelor.ljy.astmct.sound.SoundController;
import com.soltelor.ljy.astmct.util.Constance;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.LibApplication;
import com.soltelor.ljy.chat.common.PullIMMsgManager;
import com.soltelor.ljy.chat.fragment.NearIMMsgFragment;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.BaseApplication;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MD5Util;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.soltelor.ljy.astmct.request.HttpRspCd;

public class MyApplication extends LibApplication {
    /**
     * Set in onCreate, so instance() returns null until the application has been created.
     */
    private static MyApplication myApplication;
    public static MyApplication instance() {
        return myApplication;
    }

    /**
     * Created in checkPatch and used again from the network and download callbacks to add or
     * remove patches.
     */
    private PatchManager patchManager;
    /**
     * Kept as a field so that fixbug can reuse the same request data when it retries a download.
     */
    private HttpGetHotFixReqBean beanReq;
    private static final String TAG = "MyApplication";
    /**
     * Becomes true after the first checksum mismatch and is never reset, so each process retries a
     * bad download at most once.
     */
    private boolean patchRetried;

    @Override
    public void onCreate() {
        // The instance is registered with both base libraries and the static field before any of
        // the setup steps below.
        super.onCreate();
        LibApplication.setApplication(this);
        BaseApplication.setApplication(this);
        myApplication = this;
        // Writes the URLs and the "B" user role that the chat pull loop below reads, so it must
        // run before startLoop.
        initAppKeyValue();
        initJpush();
        registMessage();
        setChatFragment();
        Intent intent = new Intent(this, AMapService.class);
        startService(intent);
        //开始拉取消息
        PullIMMsgManager.instance().startLoop(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                if(!HttpFactory.submitKeepLiveRequest(MyApplication.this.getApplicationContext(),true)) {
                    initJpush();
                }
            }
        }, new DBIMUtil.IsMeSenderImp() {
            // Decides whether a pulled chat message came from this side of the conversation, which
            // depends on the stored role.
            @Override
            public boolean isMeSender(String sendId) {
                //判断是自己的消息还是顾客的消息
                String userRole = SPCache.manager(getApplicationContext()).get("USER_ROLE");
                // A "U" role compares the sender with the cached user id; a "B" role defers to
                // isMeSend; any other role counts as not mine.
                if (userRole.equalsIgnoreCase("U")) {
                    String senderId = SPCache.manager(getApplicationContext()).get("USER_ID");
                    return senderId.equalsIgnoreCase(sendId);
                } else if (userRole.equalsIgnoreCase("B")) {
                    return isMeSend(getApplicationContext(), sendId);
                }
                return false;
            }
        });
        soundController =new SoundController(this);
        // Runs last, after the stored patches' owners (services, handlers) are set up; the patch
        // check itself finishes asynchronously.
        checkPatch();

    }

    /**
     * With no user, or at most one merchant, the sender is compared case-insensitively with the
     * cached MC_ID. Otherwise each merchant's id is prefixed with "B" and compared; e.g. merchants
     * 12 and 34 match a sender "b34" and return true, while "B56" returns false.
     */
    private boolean isMeSend(Context context, String senderId) {
        UserManager.User user = UserManager.getUser(context);
        ArrayList<UserManager.User.Merchant> merchants = user != null ? user.getMerchants() : null;
        if (user == null || merchants == null || merchants.size() <= 1) {
            String mcId = SPCache.manager(context).get("MC_ID");
            return senderId.equalsIgnoreCase(mcId);
        } else {
            for (int i = 0; i < merchants.size(); i++) {
                UserManager.User.Merchant merchant = merchants.get(i);
                String mcId = "B" + merchant.getMerchantId();
                if (mcId.equalsIgnoreCase(senderId)) {
                    return true;
                }
            }
            return false;
        }
    }

    private SoundController soundController;
    /**
     * Null until onCreate has run.
     */
    public SoundController getSoundController(){
        return soundController;
    }
    //##################################################################
    //热更新
    //##################################################################
    private void checkPatch() {
        // The installed version name tells the patch manager which app version stored patches
        // belong to; if the lookup fails it is passed as null.
        String pkgName = getPackageName();
        String versionNum = null;
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(pkgName, 0);
            versionNum = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        patchManager = new PatchManager(this);
        patchManager.init(versionNum);//current version
        // Applies patches saved from earlier runs before the server is asked about newer ones.
        patchManager.loadPatch();
        //发起网络请求,检查补丁包是否需要更新
        Log.e(TAG,"====1"+Constance.getAppCodeVersion());
        // Records the current code version; fixbug writes the same key again after a new patch has
        // been added.
        SPCache.manager(getApplicationContext()).save("appCodeVersion", Constance.getAppCodeVersion());
        beanReq = new HttpGetHotFixReqBean();
        beanReq.setSysVersion(Build.VERSION.RELEASE);
        beanReq.setAppVersion(getAppVersion());

        String reqUrl = HttpUrl.getPatch();

        // The last installed patch version is sent so the server can compare it with its current
        // one.
        beanReq.setUpdateVersion(SPCache.manager(getApplicationContext()).get("updateVersion"));
        new JsonBeanRequestEngine.Builder<HttpHotFixRespBean>(getApplicationContext(), reqUrl, HttpHotFixRespBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(beanReq)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpHotFixRespBean>(this, false) {

                    @Override
                    public void onResponse(HttpHotFixRespBean response) {
                        // Only a successful response code acts. A needed update is downloaded only
                        // when its version differs from the stored one, so the same patch is not
                        // fetched twice.
                        if (response.getRspCd().equals(HttpRspCd.SUCCESS)) {
                            if (response.isNeedUpdate()) {
                                if (!response.getUpdateVersion().equals(beanReq.getUpdateVersion()))
                                    downloadPatch(beanReq, response);
                            } else {
                                // When no update is needed and the server does not ask to keep
                                // loading patches, every patch is removed and the stored version
                                // cleared, so the next start loads nothing.
                                if (!response.isLoadUpdate()) {
                                    patchManager.removeAllPatch();
                                    SPCache.manager(getApplicationContext()).save("updateVersion", "");
                                }
                            }
                        }
                    }

                    // Network errors are ignored; the patches already loaded stay in effect.
                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }


    /**
     * Each call uses its own download manager, which is released in both the complete and failed
     * callbacks.
     */
    private void downloadPatch(HttpGetHotFixReqBean bean, final HttpHotFixRespBean response) {
        final ThinDownloadManager mDownloadManager = new ThinDownloadManager();

        /**
         * Download to Download directory
         * /storage/emulated/0/Android/data/[your_package_name]/files/Download/
         */

        File mExternalStorage = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // The name joins the request's app version with the patch version it sent, which is the
        // one stored before this download; e.g. app "2.1" with stored "3" gives
        // patch/2.1_3.apatch.
        final File file = new File(mExternalStorage, "patch/" + bean.getAppVersion() + "_" + bean.getUpdateVersion() + ".apatch");
        File parentFile = file.getParentFile();
        // mkdir creates only this one directory, not missing parents.
        if (!parentFile.exists()) {
            Log.i(TAG, "mkdir:" + parentFile.mkdir());
        }

        Uri downloadUri = Uri.parse(response.getUpdateUrl());
        Uri destinationUri = Uri.parse(file.getAbsolutePath());
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(
                        new DownloadStatusListener() {
                            @Override
                            public void onDownloadComplete(int id) {
                                mDownloadManager.release();
                                // The file is only handed to fixbug after the download finishes,
                                // so the checksum covers the whole file.
                                fixbug(file.toString(), response);
                            }

                            @Override
                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                // A failed download is not retried here; the next start repeats
                                // the check.
                                mDownloadManager.release();
                            }

                            @Override
                            public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                                Log.i("download", "progress=" + progress);
                            }
                        });
        mDownloadManager.add(downloadRequest);
    }

    private void fixbug(String file, final HttpHotFixRespBean response) {
        try {
            // The file's MD5 is compared case-insensitively with the hash sent by the server. On a
            // mismatch the download is repeated once, using the request kept in beanReq.
            if (!MD5Util.getFileMD5(new File(file)).equalsIgnoreCase(response.getHashValue())) {
                if (!patchRetried) {
                    patchRetried = true;
                    downloadPatch(beanReq, response);
                }
            } else {
                // The new version is stored before the patch is added, so the next checkPatch
                // sends it and a repeat download is skipped.
                SPCache.manager(getApplicationContext()).save("updateVersion", response.getUpdateVersion());
                patchManager.addPatch(file);
                File fixFile=new File(file);
                // The download is deleted only after addPatch has been given the file; a failed
                // delete is only logged.
                if (fixFile.exists()){
                    boolean isDelete=fixFile.delete();
                    if(!isDelete){
                        Log.e("PATCH",file+" delete fail");
                    }
                }

                Log.e(TAG,"====2"+Constance.getAppCodeVersion());
                SPCache.manager(getApplicationContext()).save("appCodeVersion", Constance.getAppCodeVersion());
            }
        } catch (IOException e) {
            // Checksum read failures are only logged, so no patch is added and no retry happens.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Each value is written on every start, replacing what was stored before.
     */
    private void initAppKeyValue() {
        SPCache.manager(getApplicationContext()).save("APP_ID", "YOUR_APP_ID");
        SPCache.manager(getApplicationContext()).save("APP_SECRET", "YOUR_APP_SECRET");
        SPCache.manager(getApplicationContext()).save("APP_VERSION", getAppVersion());
        SPCache.manager(getApplicationContext()).save("OS_VERSION", Build.VERSION.RELEASE);
        SPCache.manager(getApplicationContext()).save("BUILD_TYPE", "release");
        SPCache.manager(getApplicationContext()).save("ACCESS_TOKEN_URL", HttpUrl.getAccessTokenUrl());
        SPCache.manager(getApplicationContext()).save("SESSION_TOKEN_URL", HttpUrl.getSessionTokenUrl());

        initIMChatKeyValue();
    }

    private void initIMChatKeyValue() {
        SPCache.manager(getApplicationContext()).save("SEND_IMMESSAGE_URL", HttpUrl.getSendIMMessageUrl());
        SPCache.manager(getApplicationContext()).save("PULL_IMMESSAGE_URL", HttpUrl.getPullIMMessageUrl());
        SPCache.manager(getApplicationContext()).save("SIGN_IMMESSAGE_URL", HttpUrl.getSignIMMessageUrl());
        SPCache.manager(getApplicationContext()).save("PROCESS_IMMESSAGE_URL", HttpUrl.getProcessIMMessageUrl());
        SPCache.manager(getApplicationContext()).save("HISTORY_IMMESSAGE_URL", HttpUrl.getHistoryIMMessageUrl());
        SPCache.manager(getApplicationContext()).save("UPLOAD_RESOURCE_URL", HttpUrl.uploadResources());
        SPCache.manager(getApplicationContext()).save("SELLER_DELIVERY_URL", "http://api.shop-service.example/bapi/orderFlow/sellerSelectDelivery.do");
        SPCache.manager(getApplicationContext()).save("SELLER_AGREE_REFUND_URL", "http://api.shop-service.example/bapi/orderFlow/sellerAgreeRefund.do");
        SPCache.manager(getApplicationContext()).save("QUERY_ICON_LIST_URL", "http://api.shop-service.example/bapi/imMessage/queryIconList.do");
        // Sets the role that the chat sender check reads, so messages are judged with the merchant
        // rules in isMeSend.
        SPCache.manager(getApplicationContext()).save("USER_ROLE", "B");
    }

    private void initJpush() {
        // The two constant strings never match, so debug mode is always switched off.
        JPushInterface.setDebugMode("release".equalsIgnoreCase("debug"));
        JPushInterface.init(this);
    }

    /**
     * Each handler is registered under a message name, and every handler that reads arguments
     * expects objects[0] to be a Context; the later indexes must be passed in the order read, or
     * the cast or toString fails.
     */
    private void registMessage() {
        /**
         * 注册到店自取 确认订单事件
         */
        MessageManager.manager().registMessage("PUSH_IMPAY_AST_DELIVERY", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // Expects five arguments: context, order number, goods description, name and
                // delivery address.
                Context context = (Context)objects[0];
                String orderNumber = objects[1].toString();
                String goodsDesc = objects[2].toString();
                String name = objects[3].toString();
                String deliverAddress = objects[4].toString();
                Intent intent = new Intent(context, AstDeliveryActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("goodsDesc", goodsDesc);
                intent.putExtra("name", name);
                intent.putExtra("deliverAddress", deliverAddress);
                context.startActivity(intent);
            }
        }));
        /**
         * 跳转到拒绝退款界面
         */
        MessageManager.manager().registMessage("PUSH_IMPAY_REFUSE_REFUND", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                Context context = (Context)objects[0];
                // Unlike the other handlers this one casts instead of calling toString, so the
                // order number must be a String.
                String orderNumber = (String)objects[1];
                Intent intent = new Intent(context, McShopOrderRefusedActivity.class);
                intent.putExtra("orderNo", orderNumber);
                context.startActivity(intent);
            }
        }));
        MessageManager.manager().registMessage("goLogin", new MessageManager.MessageAction("goLogin", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // Logs the user out through the application context, so it works whatever screen
                // sent the message.
                UserManager.logout(getApplicationContext(),false,false);
            }
        }));
        /**
         * 聊天界面 查看订单详情
         */
        MessageManager.manager().registMessage("CHAT_ORDER_GOTO_ORDERDETAIL", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                Context context = (Context)objects[0];
                String orderNumber = objects[1].toString();
                Intent intent = new Intent(context, McShoppingOrderDetailActivity.class);
                intent.putExtra("OrderNumber", orderNumber);
                context.startActivity(intent);
            }
        }));
        /**
         * 聊天界面 跳转到相应界面
         */
        MessageManager.manager().registMessage("CHAT_ICON_GOTOACTIVITY", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {

            @Override
            public void actionMessage(Object... objects) {
                // The chat id prefix picks the screen: "B" opens shop data, "U" opens the
                // customer's info for the current merchant, "C0" opens About. Any exception, such
                // as a missing user, is logged and nothing opens.
                try {
                    Context context = (Context) objects[0];
                    String im = (String) objects[1];
                    // For "U42" this gives "42", which is sent as the userId extra.
                    String id = filterImID(im);
                    if (im.startsWith("B")) {
                        Intent intent = new Intent(context, McShopDataActivity.class);
                        context.startActivity(intent);
                    } else if (im.startsWith("U")) {
                        Intent intent = new Intent(context, OrderUserInfoActivity.class);
                        String merchantId = UserManager.getUser(getApplicationContext()).getUserControl().getMerchant().getMerchantId();
                        intent.putExtra("merchantId", merchantId);
                        intent.putExtra("userId", id);
                        context.startActivity(intent);
                    } else if (im.startsWith("C0")) {
                        context.startActivity(new Intent(context, AboutActivity.class));
                    }
                } catch (Exception e) {
                    Log.i(TAG, "actionMessage: " + e.toString());
                }

            }
        }));

        /**
         * 接收到消息，更新我的商铺里的消息红点数,以及未读个数
         */
        MessageManager.manager().registMessage("PULL_IMMSG", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                try {
                    // Only messages whose id is not yet in the local chat store add to a
                    // merchant's unread count, so a message already saved is not counted again.
                    ArrayList<IMMsg> mgs = (ArrayList<IMMsg>) objects[0];
                    for (int i = 0; i < mgs.size(); i++) {
                        IMMsg imMsg = mgs.get(i);
                        IMMsg oldIMMsg = DBIMUtil.findIMMsg(getApplicationContext(), imMsg.getId());
                        if (oldIMMsg == null) {
                            optMerchantsMessage(getApplicationContext(), imMsg.getReceiveId());

                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "actionMessage: ", e);
                }

            }
        }));
        /**
         * 查看快递信息
         */
        MessageManager.manager().registMessage("PUSH_EXPRESS_MSG", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // Expects the context and the order number; the lookup and screen launch happen in
                // expressDelivery.
                Context context = (Context) objects[0];
                String orderNumber = objects[1].toString();
                expressDelivery(context, orderNumber);
            }
        }));


        //创建订单
        MessageManager.manager().registMessage("createOrder", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                Context context = (Context) objects[0];
                // Only a ChatActivity can supply the buyer id, so from any other context the
                // message does nothing.
                if(context instanceof ChatActivity){
                    ChatActivity chatActivity = (ChatActivity)context;
                    String buyerUserId = chatActivity.getOtherId();
                    Intent i = new Intent(context, CreatOrderActivity.class);
                    i.putExtra("buyerUserId", buyerUserId);
                    context.startActivity(i);
                }
            }
        }));

        //订单统计界面
        MessageManager.manager().registMessage("orderManager", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                Context context = (Context) objects[0];
                Intent i = new Intent(context, OrderManagerActivity.class);
                context.startActivity(i);
            }
        }));
    }

    /**
     * 查看快递信息
     *
     * @param context
     * @param orderNumber
     */
    private void expressDelivery(final Context context, String orderNumber) {
        // The dialog is dismissed on both the error and the response path, so it never stays open
        // after the request ends.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(context, "加载中");
        progressDialogUtil.show();
        HttpShoppingOrderDetailReqBean httpShoppingOrderDetailReqBean = new HttpShoppingOrderDetailReqBean();
        httpShoppingOrderDetailReqBean.setOrderNumber(orderNumber);

        String url = HttpUrl.getShoppingDetailUrl();
        new JsonBeanRequestEngine.Builder<HttpShoppingOrderDetailRspBean>(context, url, HttpShoppingOrderDetailRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpShoppingOrderDetailReqBean)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderDetailRspBean>(context, "获取失败") {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(HttpShoppingOrderDetailRspBean response) {
                        try {
                            progressDialogUtil.dismiss();
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                Intent intent = new Intent(context, McOrderExpressDeliveryActivity.class);
                                // The start goes through the application, not an activity context,
                                // so a new-task flag is required.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("orderDetail", response);
                                startActivity(intent);
                            } else {
                                // The server's message is shown when present, otherwise a fixed
                                // text; a parsing exception shows the same fixed text.
                                if (StringUtil.isNotEmpty(response.getRspInf())) {
                                    ShowUtil.showShortToast(context, response.getRspInf());
                                }else {
                                    ShowUtil.showShortToast(context,"获取订单详情失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowUtil.showShortToast(context,"获取订单详情失败");
                        }
                    }
                });
    }

    /**
     * 商铺消息优化 为接收消息的商铺增加未读个数
     */
    private void optMerchantsMessage(Context context, String reveiveId) {
        // Only users in a multiple-merchant state are counted; a missing user, control or state
        // leaves everything unchanged.
        UserManager.User user = UserManager.getUser(context);
        if (user == null)
            return;
        UserManager.User.UserControl userControl = user.getUserControl();
        if (userControl == null || userControl.getUserControlState() == null) {
            return;
        }
        if (userControl.getUserControlState() == UserManager.User.UserControl.UserControlState.MULTIPLE_MERCHANT || userControl.getUserControlState() == UserManager.User.UserControl.UserControlState.MULTIPLE_SINGLE_MERCHANT) {
            ArrayList<UserManager.User.Merchant> merchants = user.getMerchants();
            for (int i = 0; i < merchants.size(); i++) {
                UserManager.User.Merchant merchant = merchants.get(i);
                String mcId = "B" + merchant.getMerchantId();
                // Merchant ids are prefixed with "B" to match chat ids; e.g. receiveId "B7" raises
                // merchant 7's unread count from 2 to 3.
                if (mcId.equalsIgnoreCase(reveiveId)) {
                    merchant.setUnreadCount(merchant.getUnreadCount() + 1);
                }
            }
            // The user is saved and a refresh message sent after the loop, even when no merchant
            // matched.
            UserManager.saveUser(instance().getApplicationContext(), user);
            MessageManager.manager().sendMessageCommon("refreshMerchantsMessage");
        }
    }

    /**
     * 过滤掉前缀
     *
     * @param imId
     * @return
     */
    private String filterImID(String imId) {
        // The prefixes are tried in order B, U, C, and everything up to and including the first
        // match is cut; e.g. "B45" gives "45" and "U123" gives "123". An id with none of them is
        // returned unchanged.
        int index = imId.indexOf("B");
        if (-1 != index) {
            imId = imId.substring(index + 1);
        } else {
            index = imId.indexOf("U");
            if (-1 != index) {
                imId = imId.substring(index + 1);
            } else {
                index = imId.indexOf("C");
                if (-1 != index) {
                    imId = imId.substring(index + 1);
                } else {
                    index = imId.indexOf("C0");
                    if (-1 != index) {
                        imId = imId.substring(index + 1);
                    }
                }
            }
        }
        return imId;
    }

    private void setChatFragment() {
        /**
         * 设置聊天底部的订单、帮助界面
         */
        NearIMMsgFragment.setChatBottomFragment(new MerchantsOrderManageFragment(), null, null, new SqbjHelpFragment());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files while the base context is attached, before onCreate
        // loads classes from them.
        MultiDex.install(this);
    }

    /**
     * Returns an empty string when the package lookup fails, so callers never receive null.
     */
    public String getAppVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When the app is in the background, the top tracked activity is started again; clear-top
     * keeps a single copy of it, and new-task allows a non-activity context. Nothing happens if no
     * usable activity is tracked.
     */
    public void intoApplicationForeground(Context context) {
        if (!isAppOnForeground()) {
            BaseActivity activity = com.soltelor.ljy.frame.manager.ActivityManager.shareInstance().peek();
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent();
                ComponentName cn = activity.getComponentName();
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns null when nothing is tracked or the top activity is already finishing.
     */
    public Activity getTopActivity() {
        BaseActivity activity = com.soltelor.ljy.frame.manager.ActivityManager.shareInstance().peek();
        if (activity == null || activity.isFinishing()) {
            activity = null;
        }
        return activity;
    }

    /**
     * Each map entry becomes a string extra; a null map starts the activity with no extras.
     */
    public void gotoNextActivity(Context context, Class clz, HashMap<String, String> data) {
        Intent intent = new Intent(context, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != data) {
            Bundle bundle = new Bundle();
            Iterator<Map.Entry<String, String>> iterators = data.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, String> entry = iterators.next();
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void outApp() {
        // The analytics library saves its session data before the base class exits the app.
        MobclickAgent.onKillProcess(this);
        super.outApp();
    }

    public static boolean isInit;
}
