/*
 * Retry handler that delegates every attempt to RetryHandler.retry and rethrows any exception it
 * raises unchanged.
 */
package ar.com.quabedex.retry;

import java.io.IOException;

public class IoRetryHandler<T> extends RetryHandler<T> {

	public IoRetryHandler(int retryCount, int retrySleep, RetryCallback<T> retryCallback) {
		super(retryCount, retrySleep, retryCallback);
	}

	@Override
	public T retry() throws IOException, Exception {

		try {

			return super.retry();

		} catch (IOException ex) {

			throw ex;

		} catch (Exception ex) {

			throw ex;
		}
	}
}
