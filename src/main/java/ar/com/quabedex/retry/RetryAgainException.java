/*
 * Checked exception with no members; RetryHandler catches it to start another attempt.
 */
package ar.com.quabedex.retry;

public class RetryAgainException extends Exception {
	
}
