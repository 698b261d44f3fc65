/*
 * Runs the callback up to retryCount times. After each RetryAgainException it sleeps retrySleep
 * milliseconds; any other exception escapes at once.
 */
package ar.com.quabedex.retry;

public class RetryHandler<T> {

	private RetryCallback<T> retryCallback;
	private int retryCount;
	private int retrySleep;

	public RetryHandler(int retryCount, int retrySleep, RetryCallback<T> retryCallback) {

		this.retryCallback = retryCallback;
		this.retryCount = retryCount;
		this.retrySleep = retrySleep;

	}

	public T retry() throws Exception {

		int retries = 0;
		while (retries < retryCount) {

			try {

				return retryCallback.performOperation();

			} catch (RetryAgainException ex) {

				Thread.sleep(retrySleep);

				retries++;
			}
		}

		// Null means every attempt asked to retry, or retryCount was zero or less.
		return null;
	}
}
