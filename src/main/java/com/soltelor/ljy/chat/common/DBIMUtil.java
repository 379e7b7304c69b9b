/*
 * Persists chat messages, per-conversation summary rows and icon records through one lazily
 * created DbUtils instance, and rebuilds typed messages when reading them back. Writes pass
 * through IMMsgFactory.createBaseIMMsg, and reads pass through filterIMMsg, which turns each
 * stored row into its concrete type via createIMMsg and calls parser(). The public operations are
 * static synchronized methods, so they share the class lock along with the single dbUtils handle,
 * and the asyn variants run the same work on a new thread. asynPullIMMsg ties the pieces together:
 * for each pulled message not yet stored, it stores it with a fresh client id, folds it into the
 * summary table, forwards it to an open ChatActivity showing that conversation and calls
 * HttpIMApiUtil.signIMMsg, then posts one PUSH_NEAR_IM message. dbVersion and dbUpgradeListener
 * must be set before the first database call, because they are read only when the instance is
 * built.
 */
package com.soltelor.ljy.chat.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.cache.MemoryCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.db.DbUtils;
import com.soltelor.ljy.frame.db.sqlite.Selector;
import com.soltelor.ljy.frame.db.sqlite.WhereBuilder;
import com.soltelor.ljy.frame.exception.DbException;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static-only helper: its state lives in the static fields below and is shared by every caller in
 * the process.
 */
public class DBIMUtil {
    /** 操作数据库工具类 */
    private static DbUtils dbUtils;
    /** 数据库的版本，注意，进行数据库升级，必须升级数据库的版本 */
    private static int dbVersion = 3;

    /**
     * Upgrade callback handed to DbUtils.create; it is read only when the first instance is built,
     * so setDbUpgradeListener must run before any database call to take effect.
     */
    private static DbUtils.DbUpgradeListener dbUpgradeListener;

    /**
     * 创建数据库操作工具类
     *
     * @return 返回创建的数据库操作工具类
     */
    public synchronized static DbUtils createDBUtils(Context ctx) {
        // Lazy creation under the class lock: the first caller's context opens "xUtils.db", and
        // later contexts are ignored because the same instance is returned.
        if (null == dbUtils) {
            dbUtils = DbUtils.create(ctx, "xUtils.db", dbVersion, dbUpgradeListener).configAllowTransaction(true);
        }
        return dbUtils;
    }

    /**
     * Stores the base form produced by createBaseIMMsg rather than the caller's object; a
     * DbException is only logged, so callers get no signal of failure.
     */
    public synchronized static void insertIMMsg(Context ctx, IMMsg imMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            IMMsg updateMsg = IMMsgFactory.createBaseIMMsg(imMsg);
            dbUtils.saveOrUpdate(updateMsg);
        } catch (DbException e) {
            Log.e("insert IMmsg error", e.toString());
        }
    }

    /**
     * Works like insertIMMsg, but first gives the stored copy a new client id, which is the key
     * that both single-message deleteIMMsg overloads match on.
     */
    public synchronized static void insertIMMsgBindClientId(Context ctx, IMMsg imMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            IMMsg updateMsg = IMMsgFactory.createBaseIMMsg(imMsg);
            // Hyphens are stripped from the generated id, so a value shaped like "1a2b-3c4d" is
            // stored as "1a2b3c4d".
            String clinetId = StringUtil.getUIID().replaceAll("-", "");
            updateMsg.setClientId(clinetId);
            dbUtils.saveOrUpdate(updateMsg);
            // The id is copied back only after saveOrUpdate returns; if saveOrUpdate throws, the
            // caller's message keeps its old client id.
            imMsg.setClientId(updateMsg.getClientId());
        } catch (DbException e) {
            Log.e("insert IMmsg error", e.toString());
        }
    }

    /**
     * Runs insertIMMsgBindClientId on a new thread, so imMsg receives its client id at some later
     * point, not by the time this method returns.
     */
    public synchronized static void asynInsertIMMsg(final Context ctx, final IMMsg imMsg) {

        // 后台线程中进行存储插入IMMsg操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                insertIMMsgBindClientId(ctx, imMsg);
            }
        }).start();
    }

    /**
     * Reads all stored messages ordered on updatedTime and converts them through filterIMMsg.
     */
    public synchronized static List<IMMsg> findIMMsg(Context ctx) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMMsg> imMsgs = null;
        try {
            imMsgs = dbUtils.findAll(Selector.from(IMMsg.class).orderBy("updatedTime", true));
        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
        // filterIMMsg returns null, not an empty list, when the query failed or when no row
        // converts to a concrete type.
        return filterIMMsg(imMsgs);
    }

    /**
     * Looks up one row by server id without conversion, so the result is the stored base form.
     * Null means either not found or a logged error, and asynPullIMMsg relies on this to skip
     * messages it already has.
     */
    public synchronized static IMMsg findIMMsg(Context ctx, String id) {
        DbUtils dbUtils = createDBUtils(ctx);
        IMMsg imMsg = null;
        try {
            imMsg = dbUtils.findFirst(Selector.from(IMMsg.class).where("id", "=", id));
        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
        return imMsg;
    }

    /**
     * Paging is zero-based: pageIndex 2 with pageSize 20 gives offset 40, which returns rows 41 to
     * 60 in updatedTime order.
     */
    public synchronized static List<IMMsg> findIMMsg(Context ctx, int pageIndex, int pageSize) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMMsg> imMsgs = null;
        try {
            imMsgs = dbUtils.findAll(Selector.from(IMMsg.class).orderBy("updatedTime", true).limit(pageSize)
                            .offset(pageIndex * pageSize)
            );
        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
        return filterIMMsg(imMsgs);
    }

    /**
     * Returns one page of the two-way conversation between meId and otherId, with both directions
     * merged by OR.
     */
    public synchronized static List<IMMsg> findIMMsg(Context ctx, String meId, String otherId, int pageIndex, int pageSize) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMMsg> imMsgs = null;
        try {
            // w1 matches messages meId sent to otherId and w2 matches the replies; without w2,
            // only one side of the chat would come back.
            WhereBuilder w1 = WhereBuilder.b("sendId", "=", meId).and("receiveId", "=", otherId);
            WhereBuilder w2 = WhereBuilder.b("sendId", "=", otherId).and("receiveId", "=", meId);
            imMsgs = dbUtils.findAll(Selector.from(IMMsg.class).where(w1).or(w2).orderBy("updatedTime", true).limit(pageSize)
                            .offset(pageIndex * pageSize)
            );
        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
        return filterIMMsg(imMsgs);
    }

    /**
     * Same two-way query narrowed to one businessId; the businessId test sits inside each branch,
     * so it applies in both directions.
     */
    public synchronized static List<IMMsg> findIMMsg(Context ctx, String meId, String otherId, String businessId, int pageIndex, int pageSize) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMMsg> imMsgs = null;
        try {
            WhereBuilder w1 = WhereBuilder.b("sendId", "=", meId).and("receiveId", "=", otherId).and("businessId", "=", businessId);
            WhereBuilder w2 = WhereBuilder.b("sendId", "=", otherId).and("receiveId", "=", meId).and("businessId", "=", businessId);
            imMsgs = dbUtils.findAll(Selector.from(IMMsg.class).where(w1).or(w2).orderBy("updatedTime", true).limit(pageSize)
                            .offset(pageIndex * pageSize)
            );
        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
        return filterIMMsg(imMsgs);
    }

    /**
     * Converts each base row into its concrete subtype and parses it; a row for which createIMMsg
     * returns null is dropped.
     */
    public synchronized static ArrayList<IMMsg> filterIMMsg(List<IMMsg> imMsgs) {
        ArrayList<IMMsg> imMsgList = null;
        if (imMsgs == null) {
            imMsgList = null;
        } else {
            for (int i = 0; i < imMsgs.size(); i++) {
                IMMsg baseIMMsg = imMsgs.get(i);
                IMMsg imMsg = IMMsgFactory.createIMMsg(baseIMMsg);
                if (imMsg != null) {
                    imMsg.parser();
                    // The list is created only on the first converted row, so an input where
                    // nothing converts, including an empty list, yields null.
                    if (imMsgList == null) {
                        imMsgList = new ArrayList<IMMsg>();
                    }
                    imMsgList.add(imMsg);
                }
            }
        }
        return imMsgList;
    }

    /**
     * Single-message form of the conversion above: it returns null when createIMMsg gives no
     * concrete type, and parser() runs only on a non-null result.
     */
    public synchronized static IMMsg filterIMMsg(IMMsg baseIMMsg) {
        IMMsg imMsg = IMMsgFactory.createIMMsg(baseIMMsg);
        if (imMsg != null) {
            imMsg.parser();
        }
        return imMsg;
    }

    /**
     * Writes the base form through saveOrUpdate, the same path insertIMMsg uses; failures are only
     * logged.
     */
    public synchronized static void updateIMMsg(Context ctx, IMMsg imMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            IMMsg updateMsg = IMMsgFactory.createBaseIMMsg(imMsg);
            dbUtils.saveOrUpdate(updateMsg);
        } catch (DbException e) {
            Log.e("update IMmsg error", e.toString());
        }
    }

    /**
     * Background form of updateIMMsg; the caller cannot tell when the write finished or whether it
     * succeeded.
     */
    public synchronized static void asynUpdateIMMsg(final Context ctx, final IMMsg imMsg) {

        // 后台线程中进行更新IMMsg操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateIMMsg(ctx, imMsg);
            }
        }).start();
    }

    /**
     * Matches rows on the message's clientId, the value that insertIMMsgBindClientId assigns.
     */
    public synchronized static void deleteIMMsg(Context ctx, IMMsg imMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            dbUtils.delete(IMMsg.class, WhereBuilder.b("clientId", "=", imMsg.getClientId()));

        } catch (DbException e) {
            Log.e("delete IMmsg error", e.toString());
        }
    }

    public synchronized static void deleteIMMsg(Context ctx, String clientId) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            dbUtils.delete(IMMsg.class, WhereBuilder.b("clientId", "=", clientId));

        } catch (DbException e) {
            Log.e("delete IMmsg error", e.toString());
        }
    }

    /**
     * Removes the whole conversation in both directions with two separate deletes; if the first
     * delete throws, the second is not attempted.
     */
    public synchronized static void deleteIMMsg(Context ctx, String userId, String otherId) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            WhereBuilder w1 = WhereBuilder.b("sendId", "=", userId).and("receiveId", "=", otherId);
            WhereBuilder w2 = WhereBuilder.b("sendId", "=", otherId).and("receiveId", "=", userId);
            dbUtils.delete(IMMsg.class, w1);
            dbUtils.delete(IMMsg.class, w2);

        } catch (DbException e) {
            Log.e("find IMmsg error", e.toString());
        }
    }

    /**
     * Removes every stored message for every user; the summary table is left untouched, and
     * clearIMNearMsg handles that separately.
     */
    public synchronized static void clearIMMsg(Context ctx) {
        DbUtils dbUtils = createDBUtils(ctx);

        try {
            dbUtils.deleteAll(IMMsg.class);
        } catch (DbException e) {
            Log.e("clear IMmsg error", e.toString());
        }
    }

    /**
     * Merges into the summary row keyed by userId and relatedId: an existing row keeps a running
     * unread total and takes only the non-empty parts of the new record, otherwise the new record
     * is saved.
     */
    public synchronized static void insertIMNearMsg(Context ctx, IMNearMsg imNearMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            WhereBuilder w1 = WhereBuilder.b("userId", "=", imNearMsg.getUserId()).and("relatedId", "=", imNearMsg.getRelatedId());
            IMNearMsg oldNearMsg = dbUtils.findFirst(Selector.from(IMNearMsg.class).where(w1));
            // Example: a stored unread count of 3 plus an incoming count of 1 is written back as
            // 4. The related message, business content and description are replaced only when the
            // new value is present.
            if (oldNearMsg != null) {
                // 未阅读数目累加
                oldNearMsg.setUnreadCount(oldNearMsg.getUnreadCount() + imNearMsg.getUnreadCount());

                // 更新关联消息
                if (imNearMsg.getRelatedMsg() != null) {
                    oldNearMsg.setRelatedMsg(imNearMsg.getRelatedMsg());
                }

                // 更新业务内容
                if (StringUtil.isNotEmpty(imNearMsg.getBusinessContent())) {
                    oldNearMsg.setBusinessContent(imNearMsg.getBusinessContent());
                }

                // 描述
                if (StringUtil.isNotEmpty(imNearMsg.getDescription())) {
                    oldNearMsg.setDescription(imNearMsg.getDescription());
                }

                // Calls updateIMNearMsg while already holding the class lock, which works because
                // synchronized locks are reentrant.
                updateIMNearMsg(ctx, oldNearMsg);
            } else {
                // First record for this userId and relatedId pair, so it is stored as is, and its
                // own unread count becomes the starting total.
                dbUtils.saveBindingId(imNearMsg);
            }
        } catch (DbException e) {
            Log.e("insert IMNearMsg error", e.toString());
        }
    }

    /**
     * Returns true when saveOrUpdate completed and false when it threw.
     */
    public synchronized static boolean updateIMNearMsg(Context ctx, IMNearMsg imNearMsg) {
        DbUtils dbUtils = createDBUtils(ctx);
        boolean isSuccess = false;
        try {
            dbUtils.saveOrUpdate(imNearMsg);
            isSuccess = true;
        } catch (DbException e) {
            Log.e("update IMNearMsg error", e.toString());
        }

        return isSuccess;
    }

    /**
     * Builds the same userId-and-relatedId key that insertIMNearMsg and findIMNearMsg use, then
     * delegates to the WhereBuilder form.
     */
    public synchronized static void deleteIMNearMsg(Context ctx, String userId, String relatedId) {
        WhereBuilder w1 = WhereBuilder.b("userId", "=", userId).and("relatedId", "=", relatedId);
        deleteIMNearMsg(ctx, w1);
    }

    public synchronized static void deleteIMNearMsg(Context ctx, WhereBuilder whereBuilder) {
        DbUtils dbUtils = createDBUtils(ctx);
        try {
            dbUtils.delete(IMNearMsg.class, whereBuilder);
        } catch (DbException e) {
            Log.e("delete IMNearMsg error", e.toString());
        }
    }

    /**
     * Returns the one summary row for a conversation, or null; unlike the list queries, its
     * related message is not converted.
     */
    public synchronized static IMNearMsg findIMNearMsg(Context ctx, String userId, String relatedId) {
        IMNearMsg imNearMsg = null;

        DbUtils dbUtils = createDBUtils(ctx);
        try {
            WhereBuilder w1 = WhereBuilder.b("userId", "=", userId).and("relatedId", "=", relatedId);
            imNearMsg = dbUtils.findFirst(Selector.from(IMNearMsg.class).where(w1));
        } catch (DbException e) {
            // Errors here go to printStackTrace instead of Log.e.
            e.printStackTrace();
        }
        return imNearMsg;

    }

    /**
     * Returns all summary rows of one user ordered on creatime, with each related message
     * converted by filterIMNearMsg.
     */
    public synchronized static List<IMNearMsg> findIMNearMsg(Context ctx, String userId) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMNearMsg> imMsgs = null;
        try {
            WhereBuilder w1 = WhereBuilder.b("userId", "=", userId);
            imMsgs = dbUtils.findAll(Selector.from(IMNearMsg.class).where(w1).orderBy("creatime", true));
        } catch (DbException e) {
            Log.e("find IMNearMsg error", e.toString());
        }
        return filterIMNearMsg(imMsgs);
    }

    /**
     * Paged form of the query above; pageIndex 1 with pageSize 10 reads from offset 10, which is
     * the second page.
     */
    public synchronized static List<IMNearMsg> findIMNearMsg(Context ctx, String userId, int pageIndex, int pageSize) {
        DbUtils dbUtils = createDBUtils(ctx);
        List<IMNearMsg> imMsgs = null;
        try {
            WhereBuilder w1 = WhereBuilder.b("userId", "=", userId);
            imMsgs = dbUtils.findAll(Selector.from(IMNearMsg.class).where(w1).orderBy("creatime", true)
                    .limit(pageSize)
                    .offset(pageIndex * pageSize));
        } catch (DbException e) {
            Log.e("find IMNearMsg error", e.toString());
        }
        return filterIMNearMsg(imMsgs);
    }

    /**
     * Unlike filterIMMsg, this keeps every row and returns the same list it was given, converting
     * related messages in place.
     */
    public synchronized static List<IMNearMsg> filterIMNearMsg(List<IMNearMsg> imNearMsgs) {
        List<IMNearMsg> imMsgList = null;
        if (imNearMsgs == null) {
            imMsgList = null;
        } else {
            imMsgList = imNearMsgs;
            for (int i = 0; i < imNearMsgs.size(); i++) {
                IMNearMsg imNearMsg = imNearMsgs.get(i);
                // A related message whose conversion returns null is set back on the row as null.
                if (imNearMsg.getRelatedMsg() != null) {
                    // 将关联消息转换为具体类型并解析
                    IMMsg relatedMsg = filterIMMsg(imNearMsg.getRelatedMsg());
                    imNearMsg.setRelatedMsg(relatedMsg);
                }
            }
        }
        return imMsgList;
    }

    /**
     * 清除附近消息
     *
     * @param ctx
     */
    public synchronized static void clearIMNearMsg(Context ctx) {
        DbUtils dbUtils = createDBUtils(ctx);

        try {
            dbUtils.deleteAll(IMNearMsg.class);
        } catch (DbException e) {
            Log.e("clear IMmsg error", e.toString());
        }
    }

    /**
     * A null or empty list is ignored. Icons are cached only after saveOrUpdateAll returns, so if
     * it throws, nothing is cached.
     */
    public synchronized static void insertIMIcons(Context ctx, ArrayList<HttpQueryIconListRspBean.IMIcon> imIcons) {
        if (imIcons != null && imIcons.size() > 0) {
            DbUtils dbUtils = createDBUtils(ctx);
            try {
                dbUtils.saveOrUpdateAll(imIcons);
                for (int i = 0; i < imIcons.size(); i++) {
                    HttpQueryIconListRspBean.IMIcon imIcon = imIcons.get(i);
                    // Key example: id "7" with request type "A" gives "imIcon7A", the same string
                    // findIMIcon builds for its lookup.
                    MemoryCache.manager().save("imIcon" + imIcon.getId() + imIcon.getIconRequestType(), imIcon);
                }
            } catch (DbException e) {
                Log.e("insert imIcons error", e.toString());
            }
        }
    }

    /**
     * Writes one icon to the database only; the MemoryCache copy saved by insertIMIcons is not
     * refreshed here.
     */
    public synchronized static void updateIMIcon(Context ctx, HttpQueryIconListRspBean.IMIcon imIcon) {
        if (imIcon != null) {
            DbUtils dbUtils = createDBUtils(ctx);
            try {
                dbUtils.saveOrUpdate(imIcon);
            } catch (DbException e) {
                Log.e("insert imIcons error", e.toString());
            }
        }
    }

    public synchronized static void asynInsertIMIcons(final Context ctx, final ArrayList<HttpQueryIconListRspBean.IMIcon> imIcons) {
        asynInsertIMIcons(ctx, imIcons, null);
    }

    /**
     * The listener receives the same list after insertIMIcons returns, on the background thread,
     * and is called even when the insert only logged an error.
     */
    public synchronized static void asynInsertIMIcons(final Context ctx, final ArrayList<HttpQueryIconListRspBean.IMIcon> imIcons,
                                                      final HttpIMApiUtil.HttpIMMsgOptListener httpIMMsgOptListener) {

        // 后台线程中进行存储插入IMIcon操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                insertIMIcons(ctx, imIcons);
                if (httpIMMsgOptListener != null) {
                    httpIMMsgOptListener.optIMMsg(imIcons);
                }
            }
        }).start();
    }

    /**
     * Checks the memory cache first and the database second; a database hit is then put into the
     * cache.
     */
    public synchronized static HttpQueryIconListRspBean.IMIcon findIMIcon(Context ctx, String id, String iconRequestType) {

        HttpQueryIconListRspBean.IMIcon imIcon = MemoryCache.manager().get("imIcon" + id
                + iconRequestType, HttpQueryIconListRspBean.IMIcon.class);
        if (null == imIcon) {
            DbUtils dbUtils = createDBUtils(ctx);
            List<HttpQueryIconListRspBean.IMIcon> imIconList = null;
            try {
                WhereBuilder wb = WhereBuilder.b("id", "=", id).and("iconRequestType", "=", iconRequestType);
                imIconList = dbUtils.findAll(Selector.from(HttpQueryIconListRspBean.IMIcon.class).where(wb));
                // When no row matches, get(0) throws; the broad catch logs the error, null is
                // returned and nothing is cached.
                imIcon = imIconList.get(0);
                MemoryCache.manager().save("imIcon" + imIcon.getId() + imIcon.getIconRequestType(), imIcon);
            } catch (Exception e) {
                Log.e("find IMmsg error", e.toString());
            }
        }
        return imIcon;
    }

    public synchronized static void asynPullIMMsg(final Context ctx, final ArrayList<IMMsg> imMsgs) {
        // Default sender check: the current user's id is read from SPCache as USER_ID for role "U"
        // or as MC_ID for role "B".
        asynPullIMMsg(ctx, imMsgs, new IsMeSenderImp() {
            @Override
            public boolean isMeSender(String senderId) {
                String role = SPCache.manager(ctx).get("USER_ROLE");
                String meId = "";
                if (role.equalsIgnoreCase("U")) {
                    meId = SPCache.manager(ctx).get("USER_ID");
                } else if (role.equalsIgnoreCase("B")) {
                    meId = SPCache.manager(ctx).get("MC_ID");
                }
                // For any other role, meId stays "", so the check is true only for an empty
                // senderId.
                return meId.equalsIgnoreCase(senderId);
            }
        });

    }

    /**
     * Handles each message at most once, because messages already stored under their id are
     * skipped, so pulling the same batch again adds nothing.
     */
    public synchronized static void asynPullIMMsg(final Context ctx, final ArrayList<IMMsg> imMsgs, final IsMeSenderImp isMeSenderImp) {

        // 后台线程中进行存储IMMsg操作
        if (imMsgs != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // After this loop, PUSH_NEAR_IM is sent once per batch, even when every
                    // message was skipped.
                    for (int i = 0; i < imMsgs.size(); i++) {
                        IMMsg imMsg = imMsgs.get(i);
                        // Each lookup and insert takes the class lock on its own, so other callers
                        // may run between these steps.
                        IMMsg oldImMsg = findIMMsg(ctx, imMsg.getId());
                        if (oldImMsg == null) {
                            // 设置为未接收状态
                            imMsg.setReceiveStatus(ReceiveStatus.UnReceive
                                    .toString());
                            // 同步时当前日期
                            imMsg.setUpdatedTime("" + new Date().getTime());
                            // Status and updatedTime are set before the insert, so the stored copy
                            // records the message as unreceived and timestamped at the sync
                            // moment.
                            insertIMMsgBindClientId(ctx, imMsg);

                            // 转换为附近消息
                            IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, isMeSenderImp.isMeSender(imMsg.getSendId()));
                            if (imNearMsg != null) {
                                insertIMNearMsg(ctx, imNearMsg);
                            }

                            // 将接收到的消息推送出去，提醒用户有新聊天消息!
                            sendIMMsg(imMsg);

                            // 标记消息
                            if (!TextUtils.isEmpty(imMsg.getId())) {
                                // Only messages with a non-empty server id are passed to
                                // signIMMsg.
                                HttpIMApiUtil.signIMMsg(ctx, imMsg.getId());
                            }
                        }
                    }

                    // 通知应用有新的IM消息，刷新聊天列表!
                    MessageManager.manager().sendMessageCommon(
                            "PUSH_NEAR_IM");
                }
            }).start();
        }

    }

    /**
     * Tells whether a sender id belongs to the current user; asynPullIMMsg calls it once for each
     * newly stored message.
     */
    public interface IsMeSenderImp {
        public boolean isMeSender(String senderId);
    }

    /**
     * 把接收到的消息推送出去，提醒用户有新聊天消息！
     *
     * @param imMsg
     */
    private synchronized static void sendIMMsg(IMMsg imMsg) {
		/* 当前聊天在ChatActivity中，刷新聊天内容 */
        if (isMatching(imMsg)) {
            // Forwarded as the parsed concrete type, so receivers of PUSH_IM get the same form
            // that filterIMMsg produces.
            IMMsg processMsg = IMMsgFactory.createIMMsg(imMsg);
            if (processMsg != null) {
                processMsg.parser();
                // 刷新聊天内容
                MessageManager.manager().sendMessageCommon(
                        "PUSH_IM", processMsg);
            }
        }

    }


    /**
     * True only when a ChatActivity is tracked, is not finishing, and the message runs between its
     * chat user and the other party in either direction, with case-insensitive id comparison.
     */
    private synchronized static boolean isMatching(IMMsg imMsg) {
        boolean isFlag = false;
        ChatActivity chatActivity = (ChatActivity) ActivityManager
                .shareInstance().peekClass(ChatActivity.class);
        if (chatActivity != null) {
            if (!chatActivity.isFinishing()) {
                String userId = chatActivity.getChatUserId();
                String otherId = chatActivity.getOtherId();
                // If either id is empty, no message matches and nothing is pushed.
                if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(otherId)) {
                    if (otherId.equalsIgnoreCase(imMsg.getSendId())
                            && userId.equalsIgnoreCase(imMsg.getReceiveId())) {
                        isFlag = true;
                    } else if (otherId.equalsIgnoreCase(imMsg.getReceiveId())
                            && userId.equalsIgnoreCase(imMsg.getSendId())) {
                        isFlag = true;
                    }
                }
            }
        }
        return isFlag;
    }

    /**
     * The version handed to DbUtils.create.
     */
    public static int getDbVersion() {
        return dbVersion;
    }

    /**
     * Has effect only before the first createDBUtils call; after that, the open instance keeps the
     * version it was created with.
     */
    public static void setDbVersion(int dbVersion) {
        DBIMUtil.dbVersion = dbVersion;
    }

    public static DbUtils.DbUpgradeListener getDbUpgradeListener() {
        return dbUpgradeListener;
    }

    /**
     * Follows the same ordering rule as setDbVersion: it must be set before the first database
     * call.
     */
    public static void setDbUpgradeListener(DbUtils.DbUpgradeListener dbUpgradeListener) {
        DBIMUtil.dbUpgradeListener = dbUpgradeListener;
    }

}
