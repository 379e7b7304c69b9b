/*
 * Stand-in for com.android.volley.NothingRetryPolicy of the project's forked Volley (no Volley
 * release has it): a retry policy that never retries, so a failed request fails at once.
 */
package com.android.volley;

public class NothingRetryPolicy implements RetryPolicy {

    /** Socket timeout of the single attempt, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    @Override
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        throw error;
    }
}
