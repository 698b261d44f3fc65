/*
 * Unchecked wrapper that lets exporters surface an IOException.
 */
package ar.com.quabedex.table.export;

import java.io.IOException;

public class ExportException extends RuntimeException {
	public ExportException(IOException e) {
		super(e);
	}
}
