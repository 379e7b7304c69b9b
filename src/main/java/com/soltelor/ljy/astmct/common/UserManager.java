/*
 * Manages the logged-in user: one static User is loaded lazily from JSON in SPCache, replaced by
 * saveUser and wiped on logout. logout either clears at once or first posts a logout request and
 * clears from both its error and response callbacks, then opens the login activity on a new
 * cleared task unless it is already on top. getUser, saveUser and the clearing block all lock on
 * the UserManager class, so they never interleave on the shared field. User itself tracks, through
 * UserControl, which merchant is currently managed.
 */
package com.soltelor.ljy.astmct.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.HttpLoginOutRsqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录用户管理：用户信息以json存入SPCache，内存中保留同一个对象
 */
public class UserManager {
    private static final String TAG = "UserManager";

    /**
     * Key of the user JSON; logout writes an empty string under it, which getUser reads as no
     * stored user.
     */
    private static final String USER_INFO = "USER_INFO";

    /**
     * Null until a load succeeds or saveUser runs; while it is null, each getUser call reads and
     * parses the stored JSON again.
     */
    private static User user;

    /**
     * 帮手端的用户角色
     */
    public enum AssistantUserRoleType {
        Assistant,
        ShopOwner,
        ShopOwnerAndAssistant
    }

    /**
     * @return 未登录时为null
     */
    public static synchronized User getUser(Context context) {
        // Only a null cache triggers the read, so after one successful load every call returns the
        // same object, and edits made to it are seen at once but stored only when saveUser is
        // called.
        if (user == null) {
            String json = SPCache.manager(context).get(USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A parse failure is logged and swallowed, leaving user null, so callers see a
                    // logged-out state; the bad JSON stays stored and is parsed again on the next
                    // call.
                    user = new Gson().fromJson(json, User.class);
                } catch (Exception e) {
                    Log.e(TAG, "getUser: ", e);
                }
            }
        }
        return user;
    }

    public static synchronized void saveUser(Context context, User pUser) {
        // The cached object and the stored JSON both come from the same pUser inside one lock, so
        // getUser cannot load the old JSON in between.
        user = pUser;
        SPCache.manager(context).save(USER_INFO, new Gson().toJson(pUser));
    }

    /**
     * 退出登录：清除登录信息并回到登录界面
     *
     * @param context
     * @param isRequestLogout 是否通知服务器登出（会话已失效时不通知）
     * @param isUserLogout    用户主动退出；否则为被强制下线
     */
    public static void logout(Context context, boolean isRequestLogout, boolean isUserLogout) {
        // The callbacks and clearAndGoLogin use only the application context, so the request does
        // not hold on to the calling activity.
        final Context appContext = context.getApplicationContext();
        // With no server call, the clearing and the move to login happen at once on the calling
        // thread.
        if (!isRequestLogout) {
            clearAndGoLogin(appContext);
            return;
        }

        HttpLoginOutRsqBean httpLoginOutRsqBean = new HttpLoginOutRsqBean();
        // forceLogout is the inverse of isUserLogout: it is true when the user is being put
        // offline rather than leaving on their own.
        httpLoginOutRsqBean.setForceLogout(!isUserLogout);
        // 登录信息在请求发出后才清除，请求要带上当前的会话
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(appContext, HttpUrl.getLogoutUrl(), HttpCommonRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpLoginOutRsqBean)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(appContext, false) {
                    @Override
                    public void onError(VolleyError error) {
                        // Clearing on error as well as on response means the local session ends
                        // even when the request fails.
                        clearAndGoLogin(appContext);
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        clearAndGoLogin(appContext);
                    }
                }, false);
    }

    /**
     * Resets the cached user and the stored login values, then returns to the login screen; it is
     * reached from logout directly or from either request callback.
     */
    private static void clearAndGoLogin(Context context) {
        // Same lock as getUser and saveUser, so no getUser can reload the old JSON between nulling
        // user and overwriting USER_INFO.
        synchronized (UserManager.class) {
            user = null;
            SPCache spCache = SPCache.manager(context);
            spCache.save(USER_INFO, "");
            // These keys are literal strings rather than constants, so each must match exactly the
            // key its value was saved under, or that value survives logout.
            spCache.save("USER_OPEN_ID", "");
            spCache.save("USER_TOKEN", "");
            spCache.save("TOKEN", "");
            spCache.save("SESSION_TOKEN", "");
            spCache.save("MC_ID", "");
            spCache.save(AppKey.CODEPAYMENT_ENABLE, "");
            // The flags are reset to false so that none from this session carries into the next
            // login.
            spCache.saveBoolean(Constant.isHaveBankMes, false);
            spCache.saveBoolean(Constant.isHaveServiceArea, false);
            spCache.saveBoolean(Constant.isHaveBank, false);
            spCache.saveBoolean(Constant.isComplianceState, false);
        }

        // 已在登录界面
        BaseActivity top = ActivityManager.shareInstance().peek();
        // A null top falls through; if the top activity's class name is the login activity,
        // nothing is finished or started, so repeated logouts do not stack login screens.
        if (top != null && MyUtils.OPEN_LOGINACTIVITY.equals(top.getClass().getName())) {
            return;
        }
        ActivityManager.shareInstance().finishActivity();
        Intent intent = new Intent();
        intent.setClassName(context, MyUtils.OPEN_LOGINACTIVITY);
        // NEW_TASK lets the application context start an activity, and CLEAR_TASK clears that task
        // before the login activity starts, so Back cannot return to screens of the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Saved whole as JSON by saveUser, so any field added here is stored and restored with it; one
     * User holds its merchant list, the UserControl state and the merchant picked on the home
     * page.
     */
    public static class User implements Serializable {
        private String userId;
        private String phone;
        private String nickname;
        private String iconUrl;
        private String astName;
        private String realName;
        private String idNo;
        private String staffId;
        private String roleType;
        private String curAvgScore;
        private String curAvgStar;
        private String totalOrder;
        private boolean working;

        private String merchantId;
        private String merchantName;
        private String merchantImage;
        private String merchantType;
        /**
         * getMerchants returns this list itself, so edits by a caller change the user held in
         * memory and reach storage only through saveUser.
         */
        private ArrayList<Merchant> merchants;
        private UserControl userControl;
        /**
         * 首页当前显示的商铺
         */
        private Merchant currentMerchant;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getAstName() {
            return astName;
        }

        public void setAstName(String astName) {
            this.astName = astName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        /**
         * 身份证号，即idNo
         */
        public String getIdCardNumber() {
            // There is no separate field: it reads idNo, so setIdNo changes both getters.
            return idNo;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getCurAvgScore() {
            return curAvgScore;
        }

        public void setCurAvgScore(String curAvgScore) {
            this.curAvgScore = curAvgScore;
        }

        public String getCurAvgStar() {
            return curAvgStar;
        }

        public void setCurAvgStar(String curAvgStar) {
            this.curAvgStar = curAvgStar;
        }

        public String getTotalOrder() {
            return totalOrder;
        }

        public void setTotalOrder(String totalOrder) {
            this.totalOrder = totalOrder;
        }

        public boolean isWorking() {
            return working;
        }

        public void setWorking(boolean working) {
            this.working = working;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantImage() {
            return merchantImage;
        }

        public void setMerchantImage(String merchantImage) {
            this.merchantImage = merchantImage;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public void setMerchantType(String merchantType) {
            this.merchantType = merchantType;
        }

        public ArrayList<Merchant> getMerchants() {
            return merchants;
        }

        public void setMerchants(ArrayList<Merchant> merchants) {
            this.merchants = merchants;
        }

        public UserControl getUserControl() {
            return userControl;
        }

        public void setUserControl(UserControl userControl) {
            this.userControl = userControl;
        }

        /**
         * 未选过商铺时为登录时确定的商铺
         */
        public Merchant getCurrentMerchant() {
            // Falls back only while currentMerchant was never set. For example, right after login
            // it returns userControl's merchant, but once setCurrentMerchant(m) runs it returns m
            // even if userControl's merchant later changes; with both unset it returns null.
            if (currentMerchant == null && userControl != null) {
                return userControl.getMerchant();
            }
            return currentMerchant;
        }

        public void setCurrentMerchant(Merchant currentMerchant) {
            // Stored in every state, so in SINGLE_MERCHANT the getter returns it while userControl
            // keeps its own merchant.
            this.currentMerchant = currentMerchant;
            // 多个商铺时，选中的商铺即为当前管理的商铺
            if (userControl != null && userControl.getUserControlState() != UserControl.UserControlState.SINGLE_MERCHANT) {
                userControl.setMerchant(currentMerchant);
                userControl.setUserControlState(UserControl.UserControlState.MULTIPLE_SINGLE_MERCHANT);
            }
        }

        /**
         * 商铺
         */
        public static class Merchant implements Serializable {
            /**
             * Holds its own merchantId, merchantName and merchantImage, separate from the
             * same-named User fields; nothing here keeps the two in step.
             */
            private String merchantId;
            private String merchantName;
            private String merchantImage;
            /**
             * 在该商铺的角色，如"SHOP_OWNER"
             */
            private String roleType;
            /**
             * "1": 开通了收款码
             */
            private String codePaymentEnable;
            private String address;
            /**
             * 未读消息数
             */
            private int unreadCount;

            public String getMerchantId() {
                return merchantId;
            }

            public void setMerchantId(String merchantId) {
                this.merchantId = merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getMerchantImage() {
                return merchantImage;
            }

            public void setMerchantImage(String merchantImage) {
                this.merchantImage = merchantImage;
            }

            public String getRoleType() {
                return roleType;
            }

            public void setRoleType(String roleType) {
                this.roleType = roleType;
            }

            public String getCodePaymentEnable() {
                return codePaymentEnable;
            }

            public void setCodePaymentEnable(String codePaymentEnable) {
                this.codePaymentEnable = codePaymentEnable;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getUnreadCount() {
                // An int that is 0 until set; no range is enforced, so any value is stored as
                // given.
                return unreadCount;
            }

            public void setUnreadCount(int unreadCount) {
                this.unreadCount = unreadCount;
            }
        }

        /**
         * 用户管理的商铺
         */
        public static class UserControl implements Serializable {

            /**
             * Within User, only setCurrentMerchant changes this state, and only to
             * MULTIPLE_SINGLE_MERCHANT; the other values are set by whoever fills the UserControl.
             */
            public enum UserControlState {
                /**
                 * 只有一个商铺
                 */
                SINGLE_MERCHANT,
                /**
                 * 多个商铺，未选择
                 */
                MULTIPLE_MERCHANT,
                /**
                 * 多个商铺，已选择其中一个
                 */
                MULTIPLE_SINGLE_MERCHANT
            }

            /**
             * getCurrentMerchant falls back to this merchant, and setCurrentMerchant overwrites it
             * unless the state is SINGLE_MERCHANT.
             */
            private Merchant merchant;
            /**
             * Null until set; setCurrentMerchant treats a null state like a multiple-merchant one.
             */
            private UserControlState userControlState;

            public Merchant getMerchant() {
                return merchant;
            }

            public void setMerchant(Merchant merchant) {
                this.merchant = merchant;
            }

            public UserControlState getUserControlState() {
                return userControlState;
            }

            public void setUserControlState(UserControlState userControlState) {
                this.userControlState = userControlState;
            }
        }
    }
}
