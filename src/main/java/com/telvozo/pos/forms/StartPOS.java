/*
 * Startup runs entirely on the Swing event thread. AppConfig is loaded from the program arguments,
 * then the default locale, the Formats patterns and the look and feel are set, and only then is
 * the JRootFrame built. The look and feel has to be installed before any component exists, so that
 * the components pick it up. The process exits with status 1 when initFrame reports that the
 * application could not start.
 */
package com.telvozo.pos.forms;

import com.telvozo.format.Formats;

import java.awt.EventQueue;
import java.util.Locale;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.SubstanceSkin;

/**
 * Starts the till: settings from starpos.properties (or the file given as first argument),
 * locale, formats and look and feel, then the main window.
 */
public class StartPOS {

    /**
     * There are no instances; the class only holds main.
     */
    private StartPOS() {
    }

    public static void main(final String[] args) {
        // The configuration is loaded inside the queued task too, so everything, including reading
        // the settings, happens on the event thread that builds the window.
        EventQueue.invokeLater(() -> {
            AppConfig config = new AppConfig(args);
            config.load();

            String slang = config.getProperty("user.language");
            String sCountry = config.getProperty("user.country");
            String sVariant = config.getProperty("user.variant");
            // The default locale is replaced only when the language is non-empty and both country
            // and variant are present, though they may be empty. For example, language "es",
            // country "AR" and variant "" give es_AR.
            if (slang != null && !slang.isEmpty() && sCountry != null && sVariant != null) {
                Locale.setDefault(new Locale(slang, sCountry, sVariant));
            }

            Formats.setIntegerPattern(config.getProperty("format.integer"));
            Formats.setDoublePattern(config.getProperty("format.double"));
            Formats.setCurrencyPattern(config.getProperty("format.currency"));
            // When format.currencycost is empty, cost amounts fall back to the format.currency
            // pattern.
            Formats.setCurrencycostPattern(config.getProperty("format.currencycost").isEmpty() ? config.getProperty("format.currency") : config.getProperty("format.currencycost"));
            Formats.setPercentPattern(config.getProperty("format.percent"));
            Formats.setPercentExtraPattern(config.getProperty("format.percent.extra"));
            Formats.setDatePattern(config.getProperty("format.date"));
            Formats.setTimePattern(config.getProperty("format.time"));
            Formats.setDateTimePattern(config.getProperty("format.datetime"));

            try {
                // The class named by swing.defaultlaf is built with its no-argument constructor. A
                // LookAndFeel is installed through UIManager, a Substance skin is applied as the
                // skin, and any other type is ignored. Any failure, such as a missing class or no
                // such constructor, stops startup before the window exists.
                Object laf = Class.forName(config.getProperty("swing.defaultlaf")).getDeclaredConstructor().newInstance();
                if (laf instanceof LookAndFeel) {
                    UIManager.setLookAndFeel((LookAndFeel) laf);
                } else if (laf instanceof SubstanceSkin) {
                    SubstanceLookAndFeel.setSkin((SubstanceSkin) laf);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            JRootFrame rootframe = new JRootFrame();
            // initFrame has already disposed the window when it returns false.
            if (!rootframe.initFrame(config)) {
                System.exit(1);
            }
        });
    }
}
