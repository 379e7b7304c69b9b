/*
 * Drives a spring system on a virtual clock: start() resets the clock to 0, and each step advances
 * it by timeDelta and runs one loop.
 */
package com.soltelor.ljy.frame.view.togglebutton.rebound;

public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * Returns false before start(), after stop(), or when there is no spring system. Steps of 16
     * and then 16 loop at 16 and 32.
     */
    public boolean step(long timeDelta) {
        if (mSpringSystem == null || !mStarted) {
            return false;
        }
        long time = mLastTime + timeDelta;
        mSpringSystem.loop(time);
        mLastTime = time;
        return mSpringSystem.getIsIdle();
    }

    @Override
    public void stop() {
        mStarted = false;
    }
}
