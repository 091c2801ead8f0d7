/*
 * Tracks game time with paused spans cut out, one instance per GameContext, created lazily.
 * accumulated starts at the creation time and grows by each start-to-stop span; while started,
 * elapsed stays frozen at the start time. Example: created at 1000, started at 3000, stopped at
 * 4000, read at 5000 gives 5000 - 2000 = 3000.
 */
package unnamed;

public final class StopWatch {
    public int startedAt;
    public int accumulated;

    public StopWatch() {
        this.startedAt = -1;
        this.accumulated = GameScreen4.getElapsedMillis();
    }

    private void markStarted(int time) {
        boolean stopped = isStopped();
        if (stopped) {
            this.startedAt = time;
        }
    }

    public static StopWatch instance() {
        GameContext ctx = GameContext.current();
        if (ctx.stopWatch == null) {
            ctx.stopWatch = new StopWatch();
        }
        return ctx.stopWatch;
    }

    private boolean isStopped() {
        return this.startedAt == -1;
    }

    public final void start() {
        int now = GameScreen4.getElapsedMillis();
        markStarted(now);
    }

    public final int elapsed() {
        int result;
        if (isStopped()) {
            result = GameScreen4.getElapsedMillis() - this.accumulated;
        } else {
            result = this.startedAt - this.accumulated;
        }
        return result;
    }

    public final void stop() {
        boolean stopped = isStopped();
        if (!stopped) {
            int now = GameScreen4.getElapsedMillis();
            this.accumulated += now - this.startedAt;
            this.startedAt = -1;
        }
    }
}
