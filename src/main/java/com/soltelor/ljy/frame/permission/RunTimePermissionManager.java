/*
 * A process-wide registry that forwards permission results and resume events to registered
 * listeners. Listeners remove themselves while they are being called, so removals are queued in a
 * second list and applied only after each dispatch loop finishes, which keeps list indices stable
 * during iteration.
 */
package com.soltelor.ljy.frame.permission;

import java.util.ArrayList;

public class RunTimePermissionManager {
    private static RunTimePermissionManager mInstance;
    private ArrayList<InnerOnRequestPermissionsResult> mPermissionsResults = new ArrayList<InnerOnRequestPermissionsResult>();
    private ArrayList<InnerOnRequestPermissionsResult> mRemovedPermissionsResults = new ArrayList<InnerOnRequestPermissionsResult>();

    private RunTimePermissionManager() {
    }

    public static RunTimePermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new RunTimePermissionManager();
        }
        return mInstance;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permission, int[] grantResults) {
        if (mPermissionsResults != null) {
            // size() is read again on every pass, so a listener added during dispatch, for example
            // by a chain rerun after a grant, is called in the same pass.
            for (int i = 0; i < mPermissionsResults.size(); i++) {
                InnerOnRequestPermissionsResult mPermissionsResult = mPermissionsResults.get(i);
                if (mPermissionsResult != null) {
                    mPermissionsResult.onRequestPermissionsResult(requestCode, permission, grantResults);
                }
            }
            // removeAll drops every occurrence of each queued listener. The queue is cleared only
            // when something was actually removed; otherwise it is kept for a later pass.
            if (mRemovedPermissionsResults != null && mRemovedPermissionsResults.size() > 0 && mPermissionsResults.removeAll(mRemovedPermissionsResults)) {
                mRemovedPermissionsResults.clear();
            }
        }
    }

    public void permissionsOnResume() {
        if (mPermissionsResults != null) {
            for (int i = 0; i < mPermissionsResults.size(); i++) {
                InnerOnRequestPermissionsResult mPermissionsResult = mPermissionsResults.get(i);
                if (mPermissionsResult != null) {
                    mPermissionsResult.permissionsOnResume();
                }
            }
            if (mRemovedPermissionsResults != null && mRemovedPermissionsResults.size() > 0 && mPermissionsResults.removeAll(mRemovedPermissionsResults)) {
                mRemovedPermissionsResults.clear();
            }
        }
    }

    /**
     * There is no duplicate check here; IPermissionAction relies on its isRegistered flag to avoid
     * registering twice.
     */
    public void addOnActivityPermissionsResults(InnerOnRequestPermissionsResult innerOnRequestPermissionsResult) {
        if (mPermissionsResults != null) {
            mPermissionsResults.add(innerOnRequestPermissionsResult);
        }
    }

    /**
     * This only queues the listener, which keeps receiving calls until the current or next
     * dispatch loop ends.
     */
    public void removeOnActivityPermissionsResults(InnerOnRequestPermissionsResult innerOnRequestPermissionsResult) {
        if (mPermissionsResults != null && mRemovedPermissionsResults != null) {
            mRemovedPermissionsResults.add(innerOnRequestPermissionsResult);
        }
    }
}
