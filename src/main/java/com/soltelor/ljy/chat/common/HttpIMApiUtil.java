/*
 * Static helpers that carry chat messages over HTTP and move chat files. Each request reads its
 * endpoint URL from SPCache, sends a request bean through JsonBeanRequestEngine, and returns at
 * once; the outcome arrives later in a callback. Sending also writes the message and a
 * near-message summary through DBIMUtil and broadcasts the summary as PUSH_NEAR_IM via
 * MessageManager, so local state changes both before and after the server answers. Results reach
 * callers through HttpIMMsgOptListener, whose arguments differ by method. Uploads go through
 * UploadUtil, and downloads go through one lazily created ThinDownloadManager.
 */
package com.soltelor.ljy.chat.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.bean.HttpCommonRspBean;
import com.soltelor.ljy.chat.bean.HttpHistoryIMMsgRspBean;
import com.soltelor.ljy.chat.bean.HttpHistoryIMMsgRsqBean;
import com.soltelor.ljy.chat.bean.HttpIdRsqBean;
import com.soltelor.ljy.chat.bean.HttpReceiveCallbackRsqBean;
import com.soltelor.ljy.chat.bean.HttpSendIMMsgRspBean;
import com.soltelor.ljy.chat.bean.HttpSendIMMsgRsqBean;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.net.upload.UploadUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpIMApiUtil {

    /**
     * Log tag used by the upload methods; the request callbacks log under their own literal tags
     * instead.
     */
    private static final String TAG = "HttpIMApiUtil";

    /**
     * Created on first use by getThinDownloadManager and then reused by every download.
     */
    private static ThinDownloadManager sThinDownloadManager;

    /**
     * First-attempt send: delegates with isRetry "0", so a successful reply stores the message
     * without restamping its times.
     */
    public static void sendIMMsg(final Context context, final IMMsg imMsg, final HttpIMMsgOptListener httpIMMsgOptListener) {

        sendIMMsg(context, imMsg, "0", httpIMMsgOptListener);

    }

    /**
     * Sends imMsg and reports (imMsg, "success") or (imMsg, "faile") to the listener. With isRetry
     * "1", a successful resend gets fresh created and updated times and a new near-message
     * broadcast; with any other value, only the database row is updated.
     */
    public static void sendIMMsg(final Context context, final IMMsg imMsg, final String isRetry, final HttpIMMsgOptListener httpIMMsgOptListener) {

        // Only a message without a client id enters this block. A resend that already carries one
        // is neither inserted again nor announced a second time here.
        if (StringUtil.isEmpty(imMsg.getClientId())) {
            DBIMUtil.insertIMMsgBindClientId(context, imMsg);
            IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, true);
            DBIMUtil.insertIMNearMsg(context, imNearMsg);
            MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
        }

        // The request copies the client id after the block above, so a new message is sent with
        // whatever id the insert bound to it.
        String sendIMMsgUrl = SPCache.manager(context).get("SEND_IMMESSAGE_URL");
        HttpSendIMMsgRsqBean httpSendIMMsgRsqBean = new HttpSendIMMsgRsqBean();
        httpSendIMMsgRsqBean.setClientMsgId(imMsg.getClientId());
        httpSendIMMsgRsqBean.setIsRetry(isRetry);
        httpSendIMMsgRsqBean.setSendId(imMsg.getSendId());
        httpSendIMMsgRsqBean.setReceiveId(imMsg.getReceiveId());
        httpSendIMMsgRsqBean.setBusinessId(imMsg.getBusinessId());
        httpSendIMMsgRsqBean.setBusinessContent(imMsg.getBusinessContent());

        JsonBeanRequestEngine sendIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpSendIMMsgRspBean>(context,
                sendIMMsgUrl, HttpSendIMMsgRspBean.class)
                .setReqEntity(httpSendIMMsgRsqBean)
                .create();

        sendIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpSendIMMsgRspBean>(context, false) {

            @Override
            public void onError(VolleyError error) {
                // A failed request is still persisted, marked Fail, so the local copy reflects the
                // failed attempt.
                imMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                DBIMUtil.insertIMMsg(context, imMsg);
                if (httpIMMsgOptListener != null) {
                    httpIMMsgOptListener.optIMMsg(imMsg, "faile");
                }
            }

            @Override
            public void onResponse(HttpSendIMMsgRspBean response) {

                Log.e("timeSuccess-time", System.currentTimeMillis() + "\n");
                Log.e("timeSuccess-clientId", imMsg.getClientId());
                try {
                    // The server-assigned id is stored on the message, and its status stays
                    // UnReceive until the receiver acknowledges it.
                    imMsg.setId(response.getId());
                    imMsg.setReceiveStatus(ReceiveStatus.UnReceive.toString());
                    // isRetry is compared without regard to case. A null isRetry throws here, and
                    // the catch below then skips both the database write and the listener.
                    if (isRetry.equalsIgnoreCase("1")) {
                        // The creation time is saved as a millisecond count in string form, and
                        // the update time is set to the same value.
                        imMsg.setCreatedTime("" + new Date().getTime());
                        imMsg.setUpdatedTime(imMsg.getCreatedTime());
                        IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, true);
                        DBIMUtil.insertIMNearMsg(context, imNearMsg);
                        MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
                    }
                    // The store happens after the status and id are set, so the row reflects the
                    // server reply.
                    DBIMUtil.insertIMMsg(context, imMsg);
                    if (httpIMMsgOptListener != null) {
                        httpIMMsgOptListener.optIMMsg(imMsg, "success");
                    }
                } catch (Exception e) {
                    Log.e("HttpIMApiUtil sendIMMsg", "onResponse: ", e);
                }

            }
        });

    }

    /**
     * Same flow as the four-argument send, except for the business content. A non-empty
     * businessContent argument is sent instead of the message's own, while imMsg itself keeps its
     * stored content. Failures here also log the error cause.
     */
    public static void sendIMMsg(final Context context, final IMMsg imMsg, final String businessContent, final String isRetry, final HttpIMMsgOptListener httpIMMsgOptListener) {

        if (StringUtil.isEmpty(imMsg.getClientId())) {
            DBIMUtil.insertIMMsgBindClientId(context, imMsg);
            IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, true);
            DBIMUtil.insertIMNearMsg(context, imNearMsg);
            MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
        }

        String sendIMMsgUrl = SPCache.manager(context).get("SEND_IMMESSAGE_URL");
        HttpSendIMMsgRsqBean httpSendIMMsgRsqBean = new HttpSendIMMsgRsqBean();
        httpSendIMMsgRsqBean.setClientMsgId(imMsg.getClientId());
        httpSendIMMsgRsqBean.setIsRetry(isRetry);
        httpSendIMMsgRsqBean.setSendId(imMsg.getSendId());
        httpSendIMMsgRsqBean.setReceiveId(imMsg.getReceiveId());
        httpSendIMMsgRsqBean.setBusinessId(imMsg.getBusinessId());
        // Example: passing "" or null falls through to imMsg.getBusinessContent(); passing any
        // non-empty string overrides it for this request only.
        if (StringUtil.isNotEmpty(businessContent)) {
            httpSendIMMsgRsqBean.setBusinessContent(businessContent);
        } else {
            httpSendIMMsgRsqBean.setBusinessContent(imMsg.getBusinessContent());
        }

        JsonBeanRequestEngine sendIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpSendIMMsgRspBean>(context,
                sendIMMsgUrl, HttpSendIMMsgRspBean.class)
                .setReqEntity(httpSendIMMsgRsqBean)
                .create();

        sendIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpSendIMMsgRspBean>(context, false) {

            @Override
            public void onError(VolleyError error) {
                Log.e("HttpIMApiUtil sendIMMsg", "onErrorResponse: ", error.getCause());
                imMsg.setReceiveStatus(ReceiveStatus.Fail.toString());
                DBIMUtil.insertIMMsg(context, imMsg);
                if (httpIMMsgOptListener != null) {
                    httpIMMsgOptListener.optIMMsg(imMsg, "faile");
                }
            }

            @Override
            public void onResponse(HttpSendIMMsgRspBean response) {

                try {
                    imMsg.setId(response.getId());
                    imMsg.setReceiveStatus(ReceiveStatus.UnReceive.toString());
                    if (isRetry.equalsIgnoreCase("1")) {
                        imMsg.setCreatedTime("" + new Date().getTime());
                        imMsg.setUpdatedTime(imMsg.getCreatedTime());
                        IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, true);
                        DBIMUtil.insertIMNearMsg(context, imNearMsg);
                        MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
                    }
                    DBIMUtil.insertIMMsg(context, imMsg);
                    if (httpIMMsgOptListener != null) {
                        httpIMMsgOptListener.optIMMsg(imMsg, "success");
                    }
                } catch (Exception e) {
                    Log.e("HttpIMApiUtil sendIMMsg", "onResponse: ", e);
                }

            }
        });

    }

    /**
     * Acknowledges a single message as received by sending its id in receiveIdList. The outcome is
     * only logged, and no listener is called.
     */
    public static void signIMMsg(Context cotext, final String id) {

        String signIMMsgUrl = SPCache.manager(cotext).get("SIGN_IMMESSAGE_URL");
        HttpReceiveCallbackRsqBean httpReceiveCallbackRsqBean = new HttpReceiveCallbackRsqBean();
        httpReceiveCallbackRsqBean.setReceiveIdList(new String[]{id});

        JsonBeanRequestEngine signIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(cotext,
                signIMMsgUrl,HttpCommonRspBean.class)
                .setReqEntity(httpReceiveCallbackRsqBean)
                .create();

        signIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(cotext, false) {

            @Override
            public void onError(VolleyError error) {
                Log.e("HttpIMApiUtil signIMMsg", "onErrorResponse:", error.getCause());
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {

                try {
                    // Success means the response code equals HttpRspCd.SUCCESS, ignoring case. A
                    // null code throws and is caught below.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        Log.i("HttpIMApiUtil signIMMsg", "sign IMMsg success");
                    } else {
                        Log.i("HttpIMApiUtil signIMMsg", "sign IMMsg fail");
                    }
                } catch (Exception e) {
                    Log.e("HttpIMApiUtil signIMMsg", "onResponse: ", e);
                }

            }
        });

    }

    /**
     * Wraps the single id in a one-element array for the batch form.
     */
    public static void signReadIMMsg(Context context, String id, final HttpIMMsgOptListener httpIMMsgOptListener) {
        HttpIMApiUtil.signReadIMMsg(context, new String[]{id}, httpIMMsgOptListener);
    }

    /**
     * Sends the ids as read in readIdList. A null or empty array sends nothing. On any parsed
     * response the listener is called with no arguments.
     */
    public static void signReadIMMsg(Context context, String[] idList, final HttpIMMsgOptListener httpIMMsgOptListener) {

        if (idList != null && idList.length > 0) {
            // Every id must be numeric, otherwise nothing is sent
            for (String idStr : idList) {
                try {
                    // Integer.valueOf rejects null, non-digits and values beyond int range. So
                    // "12" passes, but "12a" returns silently, cancels the whole batch and never
                    // reaches the listener.
                    Integer.valueOf(idStr);
                } catch (Exception e) {
                    return;
                }
            }
            String signIMMsgUrl = SPCache.manager(context).get("SIGN_IMMESSAGE_URL");
            HttpReceiveCallbackRsqBean httpReceiveCallbackRsqBean = new HttpReceiveCallbackRsqBean();
            httpReceiveCallbackRsqBean.setReadIdList(idList);

            JsonBeanRequestEngine signIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(context,
                    signIMMsgUrl, HttpCommonRspBean.class)
                    .setReqEntity(httpReceiveCallbackRsqBean)
                    .create();

            signIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(context, false) {

                @Override
                public void onError(VolleyError error) {
                    Log.e("HttpIMApiUtil signIMMsg", "onErrorResponse:", error.getCause());
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {

                    try {
                        // The response code is not checked on this path, so a parsed reply with
                        // any code logs success and notifies the listener.
                        Log.i("HttpIMApiUtil signIMMsg", "sign IMMsg success");
                        if (httpIMMsgOptListener != null) {
                            httpIMMsgOptListener.optIMMsg();
                        }
                    } catch (Exception e) {
                        Log.e("HttpIMApiUtil signIMMsg", "onResponse: ", e);
                    }

                }
            });

        }


    }

    /**
     * Reports one message id to the process endpoint. Like signIMMsg, the result is only logged.
     */
    public static void processIMMsg(Context cotext, final String id) {

        String processIMMsgUrl = SPCache.manager(cotext).get("PROCESS_IMMESSAGE_URL");
        HttpIdRsqBean httpIdRsqBean = new HttpIdRsqBean();
        httpIdRsqBean.setId(id);

        JsonBeanRequestEngine processIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(cotext,
                processIMMsgUrl, HttpCommonRspBean.class)
                .setReqEntity(httpIdRsqBean)
                .create();

        processIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(cotext, false) {

            @Override
            public void onError(VolleyError error) {
                Log.e("HttpIMApiUtil proIMMsg", "onErrorResponse:", error.getCause());
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {

                try {
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        Log.i("HttpIMApiUtil proIMMsg", "process IMMsg success");
                    } else {
                        Log.i("HttpIMApiUtil proIMMsg", "process IMMsg fail");
                    }
                } catch (Exception e) {
                    Log.e("HttpIMApiUtil proIMMsg", "onResponse: ", e);
                }

            }
        });

    }

    /**
     * Fetches a page of history between sendId and receiveId, anchored at id, with num limiting
     * the page size as sent. The listener fires only for a success code with a non-empty item
     * list. A network error, another code or an empty page all produce no callback.
     */
    public static void historyIMMsg(final Context context, String sendId, String receiveId, String id, String num, final HttpIMMsgOptListener httpIMMsgOptListener) {

        String historyUrl = SPCache.manager(context).get("HISTORY_IMMESSAGE_URL");
        HttpHistoryIMMsgRsqBean httpHistoryIMMsgRsqBean = new HttpHistoryIMMsgRsqBean();
        httpHistoryIMMsgRsqBean.setId(id);
        httpHistoryIMMsgRsqBean.setSendId(sendId);
        httpHistoryIMMsgRsqBean.setReceiveId(receiveId);
        httpHistoryIMMsgRsqBean.setNum(num);

        JsonBeanRequestEngine historyIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpHistoryIMMsgRspBean>(context,
                historyUrl, HttpHistoryIMMsgRspBean.class)
                .setReqEntity(httpHistoryIMMsgRsqBean)
                .create();

        historyIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpHistoryIMMsgRspBean>(context, false) {

            @Override
            public void onError(VolleyError error) {
                Log.e("HttpIMApiUtil history", "onErrorResponse: ", error.getCause());
            }

            @Override
            public void onResponse(HttpHistoryIMMsgRspBean response) {
                try {
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        if (response.getItems() != null && response.getItems().size() > 0) {
                            if (httpIMMsgOptListener != null) {
                                // The item list is passed as the single vararg, so the listener
                                // reads it from result[0].
                                httpIMMsgOptListener.optIMMsg(response.getItems());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("HttpIMApiUtil history", "onResponse: ", e);
                }

            }
        });

    }

    /**
     * Uploads one file into the "icons" folder.
     */
    public static void updateFile(Context context, File file, MultiPartStringRequest.FileUpLoadResult fileUpLoadResult) {
        updateFile(context, file, "icons", fileUpLoadResult);
    }

    /**
     * Uploads one file as the multipart field "resources", with the target folder sent as the
     * "path" parameter. A null file does nothing. An exception while setting up the upload is only
     * logged, so fileUpLoadResult hears nothing from this method.
     */
    public static void updateFile(Context context, File file, String path, MultiPartStringRequest.FileUpLoadResult fileUpLoadResult) {
        if (file != null) {
            try {
                Map<String, List<File>> mapFiles = new HashMap<String, List<File>>();
                List<File> files = new ArrayList<File>();
                files.add(file);
                mapFiles.put("resources", files);
                Map<String, String> params = new HashMap<String, String>();
                params.put("path", path);
                String uploadUrl = SPCache.manager(context).get("UPLOAD_RESOURCE_URL");
                UploadUtil.upLoad(context, uploadUrl, mapFiles, params, fileUpLoadResult);
            } catch (Exception e) {
                Log.e(TAG, "updateFile: ", e);
            }
        }
    }

    /**
     * Treats path as a local file path and always uploads into the "goodsimgs" folder.
     */
    public static void updateFile(Context context, String path, MultiPartStringRequest.FileUpLoadResult fileUpLoadResult) {
        // This runs before the try, so a null fileUpLoadResult throws here instead of being
        // logged.
        Log.i(TAG, "updateFile address: " + fileUpLoadResult.toString());
        if (!StringUtil.isEmpty(path)) {
            try {
                Map<String, List<File>> mapFiles = new HashMap<String, List<File>>();
                List<File> files = new ArrayList<File>();
                // The file is not checked for existence; File.length() returns 0 for a missing
                // file, and the upload is still attempted.
                File updateFile = new File(path);
                Log.i(TAG, "updateFile size: " + updateFile.length());
                files.add(updateFile);
                mapFiles.put("resources", files);
                Map<String, String> params = new HashMap<String, String>();
                params.put("path", "goodsimgs");
                String uploadUrl = SPCache.manager(context).get("UPLOAD_RESOURCE_URL");
                UploadUtil.upLoad(context, uploadUrl, mapFiles, params, fileUpLoadResult);
            } catch (Exception e) {
                Log.e(TAG, "updateFile: ", e);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    private static synchronized ThinDownloadManager getThinDownloadManager() {
        if (sThinDownloadManager == null) {
            sThinDownloadManager = new ThinDownloadManager();
        }
        return sThinDownloadManager;
    }

    public static void downResource(String downUrl, String path, DownloadStatusListenerV1 downloadStatusListenerV1) {

        // One shared manager serves every call.
        ThinDownloadManager thinDownloadManager = getThinDownloadManager();
        Uri downloadUri = Uri.parse(downUrl);
        Uri destinationUri = Uri.parse("file://" + path);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .addCustomHeader("Auth-Token", "YourTokenApiKey")
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(downloadStatusListenerV1);

        // Only enqueues the request; the transfer and all status callbacks happen later on the
        // manager's side.
        thinDownloadManager.add(downloadRequest);

    }

    /**
     * Uploads a whole list under "resources" into "goodsimgs". The list is passed on as given, so
     * an empty list is still sent, and only null is skipped.
     */
    public static void updateFile(Context context, List<File> files, MultiPartStringRequest.FileUpLoadResult fileUpLoadResult) {
        if (files != null) {
            try {
                Map<String, List<File>> mapFiles = new HashMap<String, List<File>>();
                mapFiles.put("resources", files);
                Map<String, String> params = new HashMap<String, String>();
                params.put("path", "goodsimgs");
                String uploadUrl = SPCache.manager(context).get("UPLOAD_RESOURCE_URL");
                UploadUtil.upLoad(context, uploadUrl, mapFiles, params, fileUpLoadResult);
            } catch (Exception e) {
                Log.e(TAG, "updateFile: ", e);
            }
        }
    }

    /**
     * Shared callback with loosely typed results. The send methods pass (IMMsg, "success" or
     * "faile"), signReadIMMsg passes nothing, and historyIMMsg passes the item list.
     */
    public interface HttpIMMsgOptListener {
        void optIMMsg(Object... result);
    }

}
