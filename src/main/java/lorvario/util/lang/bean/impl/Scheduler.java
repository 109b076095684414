/*
 * Bean that runs a command repeatedly at a fixed rate on an injected executor, scheduling itself
 * as the task so each run is counted, failures are routed to a handler or the log, and scheduling
 * stops after an optional number of runs. A non-null future is the sole started flag; start, stop
 * and run synchronize on the bean so they never overlap. Each start and stop fires a status event
 * and updates the accumulated running time.
 */
package lorvario.util.lang.bean.impl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.util.lang.Callable;
import lorvario.util.lang.event.EventHelper;

public class Scheduler extends GenericBean implements Runnable {

    public static String EVENT_PREFIX = EventHelper.getEventPrefix(Scheduler.class);

    /**
     * Fired when the scheduler is started or stopped
     */
    public static String EVENT_STATUS_CHANGED = EVENT_PREFIX + "EVENT_STATUS_CHANGED";

    protected ScheduledExecutorService executor;

    protected Runnable command;

    protected long initialDelay = 0;

    protected long period;

    protected boolean mayInterruptIfRunning;
    protected Callable.CP<Throwable> errorHandler;

    protected boolean autostart;

    protected TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * Counted across restarts and never reset; once maxExecutions is reached, a restarted
     * scheduler stops after its next run.
     */
    protected int executions;
    /**
     * Zero or less means no limit.
     */
    protected int maxExecutions;
    protected long startTime;
    protected long stopTime;
    protected long runTime; // total time for previous start-stops (ms)

    protected ScheduledFuture<?> future;

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public void setInitialDelay(long initialDelay) {
        this.initialDelay = initialDelay;
    }

    public Runnable getCommand() {
        return command;
    }

    public void setCommand(Runnable command) {
        this.command = command;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public boolean isMayInterruptIfRunning() {
        return mayInterruptIfRunning;
    }

    public void setMayInterruptIfRunning(boolean mayInterruptIfRunning) {
        this.mayInterruptIfRunning = mayInterruptIfRunning;
    }

    public int getExecutions() {
        return executions;
    }

    public int getMaxExecutions() {
        return maxExecutions;
    }

    public void setMaxExecutions(int maxExecutions) {
        this.maxExecutions = maxExecutions;
    }

    public Callable.CP<Throwable> getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(Callable.CP<Throwable> errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void init() {
        super.init();
        // Autostart happens only after the base init, so a second init fails before anything is
        // scheduled twice.
        if (autostart) {
            start();
        }
    }

    @Override
    public void destroy() {
        stopSafe();
        super.destroy();
    }

    public final synchronized void stop() {
        if (isDebugEnabled()) {
            debug("Stop: " + this);
        }
        if (future == null) {
            throw new IllegalStateException("Already stopped");
        }
        // Cancellation stops future runs; with mayInterruptIfRunning a run in progress is also
        // interrupted.
        future.cancel(mayInterruptIfRunning);
        future = null;
        stopTime = System.currentTimeMillis();
        // Accumulates this interval: started at 1000 and stopped at 1500 adds 500 ms.
        runTime += (stopTime - startTime);
        fireEvent(EVENT_STATUS_CHANGED);
    }

    public final synchronized void stopSafe() {
        if (isStarted()) {
            stop();
        }
    }

    public final synchronized void start() {
        if (isDebugEnabled()) {
            debug("Start: " + this);
        }
        if (future != null) {
            throw new IllegalStateException("Already started");
        }
        if (command == null) {
            throw new NullPointerException("Command not set");
        }
        if (period <= 0) {
            throw new IllegalArgumentException("Period not set");
        }
        // initialDelay and period share timeUnit; an unset executor fails here with
        // NullPointerException.
        future = executor.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
        startTime = System.currentTimeMillis();
        fireEvent(EVENT_STATUS_CHANGED);
    }

    public boolean isStarted() {
        return future != null;
    }

    public boolean isStopped() {
        return future == null;
    }

    @Override
    public final synchronized void run() {
        try {
            // Throwables are caught so the scheduled task ends normally; an exception escaping a
            // fixed-rate task would stop all later runs.
            command.run();
        } catch (Throwable e) {
            if (errorHandler != null) {
                errorHandler.call(e);
            } else {
                log.error("Command execution failed", e);
            }
        } finally {
            executions++;
            // Failed runs count too. With maxExecutions 3 the third run stops the schedule;
            // isStarted guards against stop's exception if the scheduler was stopped meanwhile.
            if (maxExecutions > 0 && executions >= maxExecutions && isStarted()) {
                stop();
            }
        }
    }

    public long getRunningTimeMs() {
        // Closed intervals plus the open one: 500 ms recorded and restarted 300 ms ago gives 800.
        long runTime = this.runTime;
        if (isStarted()) {
            runTime += (System.currentTimeMillis() - startTime);
        }
        return runTime;
    }

    public void setPeriodMs(long ms) {
        period = ms;
        // Forcing milliseconds also changes how initialDelay is read.
        timeUnit = TimeUnit.MILLISECONDS;
    }
}
