package ar.com.quabedex.ioc;

import com.google.inject.AbstractModule;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppProperties;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Módulo para bindear el {@link AppConfig} tanto por la interfaz {@link AppConfig} como por
 * {@link AppProperties}.
 */
public class AppConfigModule extends AbstractModule {

	private final AppConfig appConfig;
	
	public AppConfigModule(@Nonnull AppConfig appConfig) {
		// Fails when the module is built, not later when Guice resolves the binding.
		this.appConfig = Objects.requireNonNull(appConfig);
	}

	@Override
	protected void configure() {
		// Both keys resolve to this one instance, so state seen through either type is shared.
		bind(AppConfig.class).toInstance(appConfig);
		bind(AppProperties.class).toInstance(appConfig);
	}
}
