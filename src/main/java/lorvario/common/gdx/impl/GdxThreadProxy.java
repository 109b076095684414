package lorvario.common.gdx.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lorvario.common.gdx.GdxHelper;
import lorvario.util.reflect.DefaultProxy;

/**
 * Proxy to invoke methods not in the caller thread but within the GDX thread.
 * <p>
 * Calls made from the GDX thread are invoked directly.
 */
public class GdxThreadProxy<T> extends DefaultProxy<T> {

	/**
	 * Timeout waiting for method result from GDX thread, millis.
	 */
	public long timeout = 0L;

	/**
	 * Delay before scheduling a task, millis.
	 */
	public long scheduledExecutionDelay = 0L;

	/**
	 * Number of scheduled executions
	 */
	public int scheduledExecutions;

	/**
	 * Blocks the calling thread until the GDX thread has run the method, the timeout elapses or an
	 * exception occurs.
	 */
	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Exception {
		if (GdxHelper.isGdxThread()) {
			return super.invoke(proxy, method, args);
		} else {
			return invokeOnGdxThread(proxy, method, args);
		}
	}

	protected Object invokeOnGdxThread(final Object target, final Method method, final Object[] args) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Scheduling gdx task: " + method + ", " + args);
		}

		// Filled by the GDX thread and read under the same lock after the wait, which makes the
		// writes visible to the caller.
		final Object[] results = new Object[3];

		/**
		 * results[0] - return value, results[1] - exception if occur, results[2] - success flag
		 */

		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					results[0] = method.invoke(target, args);
					results[2] = true;
				} catch (InvocationTargetException e) {
					results[1] = e.getTargetException();
				} catch (Exception e) {
					results[1] = e;
				} finally {
					synchronized (results) {
						results.notify();
					}
				}
			}
		};

		// The lock is held from addTask until wait releases it, so the task's notify cannot come
		// before the wait.
		synchronized (results) {
			if (scheduledExecutionDelay > 0) {
				Thread.sleep(scheduledExecutionDelay);
			}
			GdxHelper.gdxContextGame.addTask(r);
			// A timeout of 0 waits without limit.
			results.wait(timeout);
			scheduledExecutions++;

			// Checked before the success flag, because a failed invocation leaves results[2] null
			// as a timeout does.
			if (results[1] != null) {
				// exception in method
				throw (Exception) results[1];
			}
			if (results[2] == null) {
				// timeout
				throw new RuntimeException("Timeout invoking method " + method);
			}
			return results[0];
		}
	}
}
