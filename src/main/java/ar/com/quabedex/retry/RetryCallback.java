/*
 * Work for a RetryHandler; throwing RetryAgainException asks for another try.
 */
package ar.com.quabedex.retry;

public interface RetryCallback<T> {

	T performOperation() throws Exception;

}
