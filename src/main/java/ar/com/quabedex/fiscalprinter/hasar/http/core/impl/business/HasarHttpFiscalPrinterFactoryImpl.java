/*
 * Builds fiscal printer instances by asking the injected RetrofitFactory for a Retrofit and
 * turning it into a FiscalService proxy that the printer implementation wraps. Every create call
 * builds a new Retrofit, service and printer, and nothing is cached.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinterFactory;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.FiscalService;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.RetrofitFactory;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class HasarHttpFiscalPrinterFactoryImpl implements HasarHttpFiscalPrinterFactory {
	private final RetrofitFactory retrofitFactory;

	@Inject
	public HasarHttpFiscalPrinterFactoryImpl(@Nonnull RetrofitFactory retrofitFactory) {
		// Null is rejected at construction, so later create calls cannot fail on a missing
		// factory.
		this.retrofitFactory = Preconditions.checkNotNull(retrofitFactory);
	}

	@Override
	public HasarHttpFiscalPrinter create() {
		return new HasarHttpFiscalPrinterImpl(retrofitFactory.create().create(FiscalService.class));
	}

	@Override
	public HasarHttpFiscalPrinter create(@Nonnull String baseUrl) {
		Preconditions.checkNotNull(baseUrl);
		return new HasarHttpFiscalPrinterImpl(retrofitFactory.create(baseUrl).create(FiscalService.class));
	}
}
