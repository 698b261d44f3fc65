/*
 * Turns exceptions into user-facing error dialogs and helps unwrap them. addExceptionNotifier
 * installs an event queue that catches anything thrown while a Swing event is dispatched. It uses
 * findCause to look for a Guice ProvisionException in the cause chain and shows its messages
 * through XPos. Other exceptions are passed through formatErrorMessage, which delegates to
 * truncateToHtml. convert rethrows any exception as an unchecked one.
 */
package ar.com.quabedex.exception;

import ar.com.quabedex.context.XPos;

import com.google.common.base.Strings;
import com.google.inject.ProvisionException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.RefundException;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.stream.Collectors;

/**
 * 
 * This class contains utility methods for managing Exceptions.
 * 
 * 
 */
public class ExceptionUtils {

	/**
	 * Never returns normally: a RuntimeException is rethrown unchanged, and any other exception is
	 * wrapped in a new RuntimeException that has it as cause.
	 */
	public static RuntimeException convert(Exception ex) {
		if (ex instanceof RuntimeException) {
			throw (RuntimeException) ex;
		} else {
			throw new RuntimeException(ex);
		}

	}

	public static void addExceptionNotifier() {
		// Pushing a new queue on the system queue sends later events through this dispatchEvent,
		// so exceptions thrown by listeners reach the dialogs below.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
			@Override
			protected void dispatchEvent(AWTEvent newEvent) {
				try {
					super.dispatchEvent(newEvent);
				} catch (Exception e1) {
					ProvisionException provisionException = null;
					try {
						provisionException = findCause(e1, ProvisionException.class);
					} catch (ClassCastException e) {
						// Do nothing.
					}

					if (provisionException != null) {
						// Shows one line for each distinct, non-empty cause message of the
						// provision errors, joined with <br> inside an HTML label; this path does
						// not print the stack trace.
						XPos
								.messageError(
										"<html>"
												+ provisionException.getErrorMessages().stream()
														.map(message -> message.getCause() != null ? message.getCause().getMessage() : null)
														.filter(message -> !Strings.isNullOrEmpty(message)).distinct()
														.collect(Collectors.joining("<br>")) + "<br>Ver detalle", e1);
					} else {
						Exception e = ((e1 instanceof ProvisionException) && (e1.getCause() != null)) ? (Exception) e1.getCause() : e1;

						if ((e.getMessage() != null) && (!e.getMessage().isEmpty())) {
							// Refund errors show the raw message with no exception attached; other
							// messages are shortened by formatErrorMessage.
							if (e1 instanceof RefundException) {
								XPos.messageError(e.getMessage());
							} else {
								XPos.messageError(formatErrorMessage(e.getMessage()), e);
							}

						} else {
							// No error message. Show generic error.
							XPos.messageError(AppLocal.getIntString("error.general"), e);
						}
						e.printStackTrace();
					}
				}
			}

		});
	}

	private static String truncateToHtml(String msg) {
		StringBuilder sb = new StringBuilder();
		// Text that already contains <html> passes through unchanged; other text is wrapped and
		// cut. For example, a 150-character message keeps its first 100 characters followed by "
		// ...<br/><br/>Ver info", and a message of exactly 100 characters also gets the suffix.
		if (!msg.contains("<html>")) {
			sb.append("<html>");
			sb.append(msg.length() < 100 ? msg : msg.subSequence(0, 100) + " ...<br/><br/>Ver info");
		} else {
			sb.append(msg);
		}

		return sb.toString();
	}

	public static <X extends Throwable> X findCause(Throwable ex, Class<X> causeClass) {
		// The walk starts with ex itself, so ex is returned when it already matches; a null ex or
		// no match gives null.
		for (Throwable current = ex; current != null; current = current.getCause()) {
			if (causeClass.isInstance(current))
				return (X) current;
		}
		return null;
	}

	static String formatErrorMessage(String message) {
		return truncateToHtml(message);
	}

	private static class ExceptionDecorator extends Exception {

		public ExceptionDecorator(Throwable e) {
			super(e);
		}

		@Override
		public String getMessage() {
			Throwable e = this.getCause();
			StringBuilder message = new StringBuilder();
			if ((e.getMessage() != null) && (!e.getMessage().isEmpty())) {
				message.append(e.getMessage());
			} else {
				message.append("Fatal: ");
				message.append(e.getClass());
			}

			message.append("\n\n");
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			message.append("\n\n");
			message.append(sw);
			return message.toString();
		}

	}

}
