/*
 * Acts as a Volley retry policy that doubles the timeout on each retry. It lets a request be
 * retried only after an auth failure whose API error code header matches one of the listed values,
 * and only once a matching token has been renewed. Session and access tokens are fetched with a
 * blocking JsonBeanRequestEngine call, saved into SPCache, and then pushed into the TokenRequest
 * given through setTokenRequest. The refresh methods are static and synchronized, so across every
 * instance only one refresh runs at a time. Any other error, or a failed refresh, is rethrown so
 * Volley stops retrying.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.rspentity.AccessTokenEntity;
import com.soltelor.ljy.frame.net.rspentity.ReqAccessToken;
import com.soltelor.ljy.frame.net.rspentity.ReqSessionTokenEntity;
import com.soltelor.ljy.frame.net.rspentity.SessionTokenEntity;
import com.soltelor.ljy.frame.net.tokenrequest.TokenRequest;
import com.soltelor.ljy.frame.util.Installation;

import java.util.concurrent.ExecutionException;

/**
 * Retry policy that refreshes the session or access token on auth failures.
 */
public class AuthRetryPolicy implements RetryPolicy {

    /**
     * Used for SPCache lookups, the installation id and package info during token refresh.
     */
    private final Context context;
    /**
     * The current timeout in milliseconds.
     */
    private int currentTimeoutMs;

    /**
     * The current retry count.
     */
    private int currentRetryCount;

    /**
     * The maximum number of attempts.
     */
    private final int mMaxNumRetries;

    /**
     * The default socket timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * The default number of retries
     */
    public static final int DEFAULT_MAX_RETRIES = 2;

    private final static String TAG = AuthRetryPolicy.class.getSimpleName();

    /**
     * Receives refreshed tokens; while it is null no refresh is attempted, so every auth failure
     * is rethrown.
     */
    private TokenRequest tokenRequest;

    public AuthRetryPolicy(Context context) {
        this(context, DEFAULT_MAX_RETRIES, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Constructs a new retry policy with the given retry count and initial timeout.
     */
    public AuthRetryPolicy(Context context, int maxNumRetries, int timeoutMs) {
        this.context = context;
        mMaxNumRetries = maxNumRetries;
        currentTimeoutMs = timeoutMs;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public void setTokenRequest(TokenRequest tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error code of the last attempt.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The counter and timeout change before the limit check, so the failing attempt still
        // doubles the timeout: with defaults, 10000 becomes 20000, then 40000.
        currentRetryCount++;
        currentTimeoutMs += (currentTimeoutMs);
        // With the default of 2, the first and second calls pass (count 1 and 2 are <= 2) and the
        // third throws, so a request gets at most three attempts.
        if (!hasAttemptRemaining()) {
            throw error;
        }
        //如果token过期，尝试重新拿一个token，如果成功，则重新尝试一次。
        if (error instanceof AuthFailureError) {
            // Without a response there is no error code header to inspect.
            if (error.networkResponse == null) {
                throw error;
            }
            String apiErrorCode = error.networkResponse.headers.get(ApiError.API_ERROR_CODE);
            Log.i(TAG, "apiErrorCode:" + apiErrorCode + " currentRetryCount:" + currentRetryCount);
            // These two codes trigger a session token refresh; returning normally tells Volley to
            // send the request again.
            if ("401000002".equals(apiErrorCode) || "401000003".equals(apiErrorCode)) {
                boolean successGetNewToken = false;
                if (tokenRequest != null) {
                    successGetNewToken = refreshSessionToken(context, tokenRequest);
                }
                if (!successGetNewToken) {
                    throw error;
                }

            } else if ("403000002".equals(apiErrorCode) ||
                    "403000001".equals(apiErrorCode) ||
                    "403000003".equals(apiErrorCode)) {

                // These three codes trigger an access token refresh instead.
                boolean successGetNewToken = false;
                if (tokenRequest != null) {
                    successGetNewToken = refreshAccessToken(context, tokenRequest);
                }
                if (!successGetNewToken) {
                    throw error;
                }
            } else {
                // Auth failures with any other code, including a missing header, are not retried.
                throw error;
            }

        } else {
            throw error;
        }
    }

    /**
     * Returns true once the TokenRequest has been refreshed. Because it is static synchronized, it
     * locks the class, so a second thread waits for the first. If isSessionTokenChanged then
     * reports true, it only calls refreshSessionToken on the TokenRequest and skips the network.
     */
    private static synchronized boolean refreshSessionToken(Context context, TokenRequest tokenRequest) {
        //存SessionToken的时候,更新tokenRequest
        if (tokenRequest.isSessionTokenChanged()) {
            tokenRequest.refreshSessionToken();
            return true;
        }
        try {

            // The request body carries the stored user open id and user token; the endpoint URL
            // also comes from SPCache.
            ReqSessionTokenEntity reqSessionTokenEntity = new ReqSessionTokenEntity();
            reqSessionTokenEntity.userOpenId = SPCache.manager(context).get("USER_OPEN_ID");
            reqSessionTokenEntity.userToken = SPCache.manager(context).get("USER_TOKEN");
            // No retry policy is set, so create() falls back to NothingRetryPolicy and this token
            // call does not pass back through AuthRetryPolicy.
            JsonBeanRequestEngine<SessionTokenEntity> jsonBeanRequestEngine =
                    new JsonBeanRequestEngine.Builder<>(context, SPCache.manager(context).get("SESSION_TOKEN_URL"), SessionTokenEntity.class)
                            .setReqEntity(reqSessionTokenEntity)
                            .setMethod(Request.Method.POST)
                            .create();
            RequestFuture<SessionTokenEntity> future = jsonBeanRequestEngine.syncRequest();
            // Blocks the current thread until the token response or an error arrives.
            SessionTokenEntity sessionTokenEntity = future.get();
            String sessionToken = sessionTokenEntity.sessionToken;
            // An empty token counts as failure, leaving the cache untouched and returning false.
            if (!TextUtils.isEmpty(sessionToken)) {
                SPCache.manager(context).save("SESSION_TOKEN", sessionToken);
                tokenRequest.refreshSessionToken();
                return true;
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag cleared by the throw so code higher up can still see
                // it.
                Thread.currentThread().interrupt();
            }
            Log.e(TAG, "refresh session token failed", e);
        }
        return false;
    }

    /**
     * Follows the same pattern as refreshSessionToken under the same class lock, but builds an
     * app-level access token request.
     */
    private static synchronized boolean refreshAccessToken(Context context, TokenRequest tokenRequest) {
        //存AccessToken的时候,更新tokenRequest
        if (tokenRequest.isAccessTokenChanged()) {
            tokenRequest.refreshAccessToken();
            return true;
        }

        ReqAccessToken reqAccessToken = new ReqAccessToken();
        reqAccessToken.appId = SPCache.manager(context).get("APP_ID");
        // clientId is the per-installation id, the same value SigntureApi signs with.
        reqAccessToken.clientId = Installation.id(context);
        reqAccessToken.clientOSName = "Android";
        String versionCode = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, versionCode stays null and is sent as null.
            versionCode = String.valueOf(info.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        reqAccessToken.clientVersion = versionCode;
        JsonBeanRequestEngine<AccessTokenEntity> jsonBeanRequestEngine =
                new JsonBeanRequestEngine.Builder<>(context, SPCache.manager(context).get("ACCESS_TOKEN_URL"), AccessTokenEntity.class)
                        .setReqEntity(reqAccessToken)
                        .setMethod(Request.Method.POST)
                        .create();
        // Unlike the session path, the request is queued outside the try, so only waiting on it is
        // guarded.
        RequestFuture<AccessTokenEntity> future = jsonBeanRequestEngine.syncRequest();
        try {
            AccessTokenEntity accessTokenEntity = future.get();
            String accessToken = accessTokenEntity.accessToken;
            if (!TextUtils.isEmpty(accessToken)) {
                SPCache.manager(context).save("ACCESS_TOKEN", accessToken);
                tokenRequest.refreshAccessToken();
                return true;
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e(TAG, "refresh access token failed", e);
        }

        return false;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    private boolean hasAttemptRemaining() {
        // Uses <= so mMaxNumRetries counts retries after the first attempt, not total attempts.
        return currentRetryCount <= mMaxNumRetries;
    }
}
