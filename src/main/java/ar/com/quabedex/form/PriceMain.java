/*
 * Starts the price consultant on the Swing event thread. It loads AppConfig from the arguments,
 * builds the Guice injector and publishes it through InjectorHolder, then configures the optional
 * scanner, the default locale, the format patterns and the look and feel. Finally it starts the
 * JFrmPriceConsultant singleton and exits with status 1 if start returns false. The injector must
 * be published before the scanner step, because that step fetches the scanner through
 * InjectorHolder.
 */
package ar.com.quabedex.form;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.scanner.AbstractGenericScannerComm;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.StringParser;

import java.awt.EventQueue;
import java.util.Locale;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.SubstanceSkin;

public class PriceMain
{

	public static void main(String[] args)
	{
		EventQueue.invokeLater(() -> {
			AppConfig config = new AppConfig(args);
			config.load();
			
			Injector injector = Guice.createInjector(new Module(config));
			InjectorHolder.setInjector(injector);

			// The token read with ':' as delimiter picks the scanner kind. Only an empty value or
			// "generic" (in any case) configures the injected AbstractGenericScannerComm, using
			// the next token read with ',' as delimiter together with the config.
			if (config.getProperty("machine.scanner") != null && !config.getProperty("machine.scanner").isEmpty())
			{
				StringParser p = new StringParser(config.getProperty("machine.scanner"));
				String param = p.nextToken(':');
				if (param.isEmpty() || param.equalsIgnoreCase("generic"))
				{
					try
					{
						InjectorHolder.getInstance(AbstractGenericScannerComm.class).setGenericScannerComm(p.nextToken(','), config);
					}
					catch (Exception ex)
					{
						// A scanner setup failure aborts startup by throwing on the event thread.
						throw new RuntimeException(ex);
					}
				}
			}

			// Setting the default locale of the application
			String slang = config.getProperty("user.language");
			String sCountry = config.getProperty("user.country");
			String sVariant = config.getProperty("user.variant");

			// The locale is replaced only when the language is non-empty and both country and
			// variant are present; those two may be empty strings.
			if (slang != null && !slang.isEmpty() && sCountry != null && sVariant != null)
			{
				Locale.setDefault(new Locale(slang, sCountry, sVariant));
			}
			// Setting the default patterns.
			Formats.setIntegerPattern(config.getProperty("format.integer"));
			Formats.setDoublePattern(config.getProperty("format.double"));
			Formats.setCurrencyPattern(config.getProperty("format.currency"));
			// An empty format.currencycost reuses the format.currency pattern.
			Formats.setCurrencycostPattern(config.getProperty("format.currencycost").isEmpty() ? config.getProperty("format.currency") : config.getProperty("format.currencycost"));
			Formats.setPercentPattern(config.getProperty("format.percent"));
			Formats.setPercentExtraPattern(config.getProperty("format.percent.extra"));
			Formats.setDatePattern(config.getProperty("format.date"));
			Formats.setTimePattern(config.getProperty("format.time"));
			Formats.setDateTimePattern(config.getProperty("format.datetime"));

			try
			{
				// Instantiates the class named in swing.defaultlaf. A LookAndFeel is installed
				// through UIManager, a Substance skin through setSkin, and any other type is
				// ignored. A missing or unloadable class stops startup.
				Object laf = Class.forName(config.getProperty("swing.defaultlaf")).newInstance();

				if (laf instanceof LookAndFeel) {
					UIManager.setLookAndFeel((LookAndFeel) laf);
				}
				else if (laf instanceof SubstanceSkin) {
					SubstanceLookAndFeel.setSkin((SubstanceSkin) laf);
				}
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}


			// This resolves the same singleton that Module binds as AppView.
			if (!injector.getInstance(JFrmPriceConsultant.class).start())
			{
				System.exit(1);
			}

		});
	}
}
