package ar.com.quabedex.fiscalprinter.hasar.http.core.api.business;

import javax.annotation.Nonnull;

/**
 * Builds clients of a Hasar HTTP printer, at the environment's URL or at the one given.
 */
public interface HasarHttpFiscalPrinterFactory {

    HasarHttpFiscalPrinter create();

    HasarHttpFiscalPrinter create(@Nonnull String baseUrl);
}
