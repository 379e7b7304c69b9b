/*
 * Polls a server for chat messages on the main thread through a singleton, using one of two
 * interchangeable polling policies. startLoop or switchPullModel installs a policy and cancels the
 * pending poll. pullIMMsgLooper then runs the policy's request and schedules itself again after
 * the delay the policy returns, posting the optional extra runnable on each repeat. Each policy
 * builds a request from the stored token and URL, stores returned messages through DBIMUtil and
 * broadcasts results through MessageManager. It also sets a flag that shortens the next delay when
 * data came back and lengthens it otherwise.
 */
package com.soltelor.ljy.chat.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpPullIMMsgRspBean;
import com.soltelor.ljy.chat.bean.HttpPullIMMsgRsqBean;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PullIMMsgManager {
    private static final String TAG = "PullIMMsgManager";

    /**
     * Posted to the main looper just before each repeat poll, not before the first one; null skips
     * it.
     */
    private Runnable  additionalRunnable;

    /**
     * Eagerly created singleton; the policy, handler, runnable and sender fields below are shared
     * by every caller of instance().
     */
    private static final PullIMMsgManager instance = new PullIMMsgManager();

    public static PullIMMsgManager instance() {
        return instance;
    }

    /**
     * Model names accepted by switchPullModel; any other name leaves the current policy in place
     * and only restarts the loop.
     */
    public static final String PullNotObtainIMMsg = "PullNotObtainIMMsg";
    public static final String PullIMMsgStatus = "PullIMMsgStatus";
    private PullIMMsgPolicyImp pullIMMsgPolicyImp;
    private Handler performHandler;
    private Runnable performRunnable;

    /**
     * Remembered across calls, so a later startLoop without this argument still hands it to the
     * new policy.
     */
    private DBIMUtil.IsMeSenderImp isMeSenderImp;

    public void startLoop(Context context, Runnable additionalRunnable) {
        setAdditionalRunnable(additionalRunnable);
        if (isMeSenderImp != null) {
            switchPullModel(context, PullIMMsgManager.PullNotObtainIMMsg, isMeSenderImp);
        } else {
            switchPullModel(context, PullIMMsgManager.PullNotObtainIMMsg);
        }
    }

    /**
     * Stores the sender check first so the two-argument startLoop picks it up; passing null clears
     * the stored one, and later policies then get no argument.
     */
    public void startLoop(Context context, Runnable additionalRunnable, DBIMUtil.IsMeSenderImp isMeSenderImp) {
        this.isMeSenderImp = isMeSenderImp;
        startLoop(context, additionalRunnable);
    }

    /**
     * Varargs are forwarded to the policy constructor, which reads only the first element, and
     * only if it is a DBIMUtil.IsMeSenderImp.
     */
    public void switchPullModel(final Context context, String modelName, Object... parames) {
        switch (modelName) {
            case PullNotObtainIMMsg:
                setPullIMMsgPolicyImp(new PullNotObtainIMMsgPolicy(parames));
                break;
            case PullIMMsgStatus:
                setPullIMMsgPolicyImp(new PullIMMsgStatusPolicy(parames));
                break;
        }

        // Cancels the latest scheduled repeat so the old loop stops before a new one starts;
        // without it the old runnable would keep calling pullIMMsgLooper and two chains would poll
        // side by side.
        if(performHandler!=null&&performRunnable!=null){
            performHandler.removeCallbacks(performRunnable);
        }
        pullIMMsgLooper(context);

    }

    private void pullIMMsgLooper(final Context context) {
        if (pullIMMsgPolicyImp != null) {
            // getPullTimeDuration is read right after pullEvent returns, so it uses the flag as
            // set by whatever responses have completed by then.
            pullIMMsgPolicyImp.pullEvent( context);
            performHandler = new Handler(Looper.getMainLooper());
            performRunnable = new Runnable() {
                public void run() {
                    if (additionalRunnable != null) {
                        // The extra work is posted rather than run inline, so it runs after this
                        // tick's poll has been started and rescheduled.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(additionalRunnable);
                    }
                    // Each tick builds a fresh handler and runnable and stores them, which is what
                    // lets switchPullModel cancel the one that is pending.
                    pullIMMsgLooper(context);
                }
            };
            performHandler.postDelayed(performRunnable, pullIMMsgPolicyImp.getPullTimeDuration());
        }
    }


    /**
     * A polling mode: pullEvent starts one poll, and getPullTimeDuration returns the wait in
     * milliseconds before the next and may change its own state on each call.
     */
    public interface PullIMMsgPolicyImp {
        public long getPullTimeDuration();

        public void pullEvent(Context context);
    }

    /**
     * Polls for the delivery status of messages this user sent that the open chat still shows as
     * unreceived, with a delay between 5 and 30 seconds.
     */
    public static class PullIMMsgStatusPolicy implements PullIMMsgPolicyImp {
        private final long MAX_DURATION = 30 * 1000;
        private final long MIN_DURATION = 5 * 1000;
        private final long ADD_DURATION = 5 * 1000;
        private long currentDuration = MIN_DURATION;
        /**
         * Starts true so the first delay clamps to the minimum: 5000 - 5000 = 0, raised to 5000.
         */
        private boolean havaMsg = true;
        private DBIMUtil.IsMeSenderImp isMeSenderImp = null;

        public PullIMMsgStatusPolicy(Object... parames) {
            try {
                // With no arguments, parames[0] throws ArrayIndexOutOfBoundsException, which the
                // catch logs, leaving isMeSenderImp null; an argument of another type is ignored.
                if (parames[0] != null) {
                    Object arg0 = parames[0];
                    if (arg0 instanceof DBIMUtil.IsMeSenderImp) {
                        isMeSenderImp = (DBIMUtil.IsMeSenderImp) arg0;
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "PullIMMsgStatusPolicy: ", e);
            }
        }

        @Override
        public long getPullTimeDuration() {
            // Steps by 5 seconds per call and clamps: after empty responses from 5000 ms the next
            // waits are 10000, 15000 and so on up to 30000; each response with data drops the wait
            // by 5000.
            if (havaMsg) {
                currentDuration -= ADD_DURATION;
            } else {
                currentDuration += ADD_DURATION;
            }
            if (currentDuration > MAX_DURATION) {
                currentDuration = MAX_DURATION;
            }
            if (currentDuration < MIN_DURATION) {
                currentDuration = MIN_DURATION;
            }
            return currentDuration;
        }

        @Override
        public void pullEvent(final Context context) {
            Log.i(TAG, "pullEvent: msgStatus");
            String token = SPCache.manager(context).get("TOKEN");
            if (StringUtil.isEmpty(token)) {
                return;
            }
            // Skips the poll while no chat screen or message list exists, so nothing is requested
            // then.
            if (ChatActivity.instance == null || ChatActivity.instance.getImAdapter() == null || ChatActivity.instance.getImAdapter().getList() == null) {
                return;
            }
            List<IMMsg> imMsgList = ChatActivity.instance.getImAdapter().getList();
            ArrayList<IMMsg> unReceiveMsgList = new ArrayList<>();
            for (int i = 0; i < imMsgList.size(); i++) {
                IMMsg msg =  imMsgList.get(i);
                // Only messages still marked UnReceive and sent by this user are queried; the
                // status comparison ignores case.
                if(msg.getReceiveStatus().equalsIgnoreCase(ReceiveStatus.UnReceive.toString())&&msg.isMeSend(context)){
                    unReceiveMsgList.add(msg);
                }
            }
            // Stays null when nothing is pending, and the request is then sent without an id list.
            String[] idList=null;
            if(unReceiveMsgList.size()>0){
                idList=new String[unReceiveMsgList.size()];
                for (int i = 0; i < unReceiveMsgList.size(); i++) {
                    idList[i]= unReceiveMsgList.get(i).getId();
                }
            }

            String pullIMMsgUrl = SPCache.manager(context).get("PULL_IMMESSAGE_URL");
            HttpPullIMMsgRsqBean httpPullIMMsgRsqBean = new HttpPullIMMsgRsqBean();
            httpPullIMMsgRsqBean.setAsRead(false);
            if(idList!=null){
                httpPullIMMsgRsqBean.setIdList(idList);
            }
            JsonBeanRequestEngine<HttpPullIMMsgRspBean> pullIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpPullIMMsgRspBean>(context, pullIMMsgUrl, HttpPullIMMsgRspBean.class)
                    .setReqEntity(httpPullIMMsgRsqBean)
                    .create();
            pullIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpPullIMMsgRspBean>(context, false) {
                @Override
                public void onError(VolleyError error) {
                    // An error leaves havaMsg as it was, so the delay keeps moving in its last
                    // direction.
                    Log.e(TAG, "onErrorResponse: ", error.getCause());
                }

                @Override
                public void onResponse(HttpPullIMMsgRspBean response) {
                    try {
                        // Cleared first so a response with neither status items nor messages
                        // lengthens the next delay.
                        havaMsg = false;
                        if (response.getStatusItems() != null && response.getStatusItems().length > 0) {
                            havaMsg = true;
                            // Status items are wrapped in a one-element Object array before being
                            // broadcast under PULL_IMMSG_STATUS.
                            MessageManager.manager().sendMessageCommon("PULL_IMMSG_STATUS", new Object[]{response.getStatusItems()});
                        }
                        if (response.getItems() != null && response.getItems().size() > 0) {
                            havaMsg = true;
                            //保存接收的数据
                            if (isMeSenderImp != null) {
                                // Messages that arrive with a status poll are stored too, and
                                // count as data for the delay.
                                DBIMUtil.asynPullIMMsg(context, response.getItems(),isMeSenderImp);
                            } else {
                                DBIMUtil.asynPullIMMsg(context, response.getItems());
                            }
                        }


                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: ", e);
                    }
                }

            });
        }
    }

    /**
     * Polls for messages not yet fetched, with a delay between 1 and 5 minutes in 1-minute steps.
     */
    public static class PullNotObtainIMMsgPolicy implements PullIMMsgPolicyImp {
        private final long MAX_DURATION = 1000 * 60 * 5;
        private final long MIN_DURATION = 1000 * 60 * 1;
        private final long ADD_DURATION = 1000 * 60 * 1;

        /**
         * Example: starting at 60000 ms, the first call clamps 0 back up to 60000; empty responses
         * then give 120000, 180000, 240000 and 300000, which stays the cap.
         */
        private long currentDuration = MIN_DURATION;
        private boolean havaMsg = true;
        private DBIMUtil.IsMeSenderImp isMeSenderImp = null;

        public PullNotObtainIMMsgPolicy(Object... parames) {
            try {
                if (parames[0] != null) {
                    Object arg0 = parames[0];
                    if (arg0 instanceof DBIMUtil.IsMeSenderImp) {
                        isMeSenderImp = (DBIMUtil.IsMeSenderImp) arg0;
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "PullIMMsgStatusPolicy: ", e);
            }
        }

        @Override
        public long getPullTimeDuration() {
            if (havaMsg) {
                currentDuration -= ADD_DURATION;
            } else {
                currentDuration += ADD_DURATION;
            }
            if (currentDuration > MAX_DURATION) {
                currentDuration = MAX_DURATION;
            }
            if (currentDuration < MIN_DURATION) {
                currentDuration = MIN_DURATION;
            }
            return currentDuration;
        }

        @Override
        public void pullEvent(final Context context) {
            Log.i(TAG, "pullEvent: notObtainIMMsg");
            String token = SPCache.manager(context).get("TOKEN");
            if (StringUtil.isEmpty(token)) {
                return;
            }
            String pullIMMsgUrl = SPCache.manager(context).get("PULL_IMMESSAGE_URL");
            HttpPullIMMsgRsqBean httpPullIMMsgRsqBean = new HttpPullIMMsgRsqBean();
            httpPullIMMsgRsqBean.setAsRead(false);
            JsonBeanRequestEngine<HttpPullIMMsgRspBean> pullIMMsgRequest = new JsonBeanRequestEngine.Builder<HttpPullIMMsgRspBean>(context, pullIMMsgUrl, HttpPullIMMsgRspBean.class)
                    .setReqEntity(httpPullIMMsgRsqBean)
                    .create();
            pullIMMsgRequest.asyncRequest(new IJsonBeanListenerImpl<HttpPullIMMsgRspBean>(context, false) {
                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: ", error.getCause());
                    // Unlike the status policy, a failed request counts as no data and lengthens
                    // the delay.
                    havaMsg = false;
                }

                @Override
                public void onResponse(HttpPullIMMsgRspBean response) {
                    try {
                        if (response.getItems() != null && response.getItems().size() > 0) {
                            // The item list is broadcast as is under PULL_IMMSG before it is
                            // stored.
                            MessageManager.manager().sendMessageCommon("PULL_IMMSG", response.getItems());
                            //保存接收的数据
                            if (isMeSenderImp != null) {
                                DBIMUtil.asynPullIMMsg(context, response.getItems(),isMeSenderImp);
                            } else {
                                DBIMUtil.asynPullIMMsg(context, response.getItems());
                            }
                            // Set only after both calls return without throwing; an exception
                            // there leaves the previous value.
                            havaMsg = true;
                        } else {
                            havaMsg = false;
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: ", e);
                    }
                }

            });
        }
    }


    public PullIMMsgPolicyImp getPullIMMsgPolicyImp() {
        return pullIMMsgPolicyImp;
    }

    /**
     * Does not reschedule by itself; the running loop reads this field at its next tick, and a
     * null here stops the loop then.
     */
    public void setPullIMMsgPolicyImp(PullIMMsgPolicyImp pullIMMsgPolicyImp) {
        this.pullIMMsgPolicyImp = pullIMMsgPolicyImp;
    }

    public Runnable getAdditionalRunnable() {
        return additionalRunnable;
    }

    /**
     * Takes effect at the next tick, since the runnable reads the field each time it runs.
     */
    public void setAdditionalRunnable(Runnable additionalRunnable) {
        this.additionalRunnable = additionalRunnable;
    }
}
