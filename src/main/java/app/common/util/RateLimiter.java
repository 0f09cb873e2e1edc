package app.common.util;

/**
 * Lets an action fire at most once per interval.
 */
public class RateLimiter {

    private final long intervalMs;
    /** 0 until the first fire */
    private long lastFired;

    public RateLimiter(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** True when the interval has passed since the last fire; mark records this fire at once */
    public boolean canFire(boolean mark) {
        // A lastFired of 0 lets the first call through at once. With intervalMs 1000 and a fire at
        // t, t+999 is refused and t+1000 is allowed.
        boolean can = lastFired == 0 || System.currentTimeMillis() - lastFired >= intervalMs;
        if (can && mark)
            markFired();
        return can;
    }

    /**
     * Restarts the interval without any check.
     */
    public void markFired() {
        lastFired = System.currentTimeMillis();
    }
}
