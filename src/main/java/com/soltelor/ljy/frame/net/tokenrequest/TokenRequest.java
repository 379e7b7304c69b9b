/*
 * Base request that takes snapshots of the session and access tokens from SPCache when it is
 * built, so a retry can tell whether new tokens were stored in the meantime. The refresh methods
 * reload the snapshots, and setRetryPolicy gives an AuthRetryPolicy a reference back to this
 * request.
 */
package com.soltelor.ljy.frame.net.tokenrequest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;

/**
 * When encountering expired tokens, we need to re get the token
 * 
 */
public abstract class TokenRequest<T> extends Request<T> {
    private String         currentSessionToken;
    private String         currentAccessToken;
    private Context        mContext;
    
    public TokenRequest(Context context, int method, String url,
            Response.ErrorListener listener) {
        super(method, url, listener);
        mContext = context;
        // Read only here; later changes in SPCache are not seen until a refresh method is called.
        currentSessionToken = SPCache.manager(context).get("SESSION_TOKEN");
        currentAccessToken = SPCache.manager(context).get("ACCESS_TOKEN");
    }
    
    public String getCurrentSessionToken() {
        return currentSessionToken;
    }
    
    public String getCurrentAccessToken() {
        return currentAccessToken;
    }
    
    public void refreshSessionToken() {
        currentSessionToken = SPCache.manager(mContext).get("SESSION_TOKEN");
    }
    
    public void refreshAccessToken() {
        currentAccessToken = SPCache.manager(mContext).get("ACCESS_TOKEN");
    }
    
    /**
     * True only when the snapshot is non-empty and differs from the stored value. A snapshot "a"
     * with stored "b" gives true, while an empty snapshot gives false even if a token is now
     * stored.
     */
    public boolean isSessionTokenChanged() {
        String sessionToken = SPCache.manager(mContext).get("SESSION_TOKEN");
        return !TextUtils.isEmpty(currentSessionToken)
                && !currentSessionToken.equals(sessionToken);
    }
    
    public boolean isAccessTokenChanged() {
        String accessToken = SPCache.manager(mContext).get("ACCESS_TOKEN");
        return !TextUtils.isEmpty(currentAccessToken)
                && !currentAccessToken.equals(accessToken);
    }
    
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The policy gets this request before Volley stores the policy, so it can compare and
        // refresh the tokens on retry.
        if (retryPolicy instanceof AuthRetryPolicy) {
            ((AuthRetryPolicy) retryPolicy).setTokenRequest(this);
        }
        return super.setRetryPolicy(retryPolicy);
    }
    
}
