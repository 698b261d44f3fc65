/*
 * Manual driver. On the Swing event thread it loads AppConfig from the arguments, builds a Guice
 * injector from the config and backup modules, installs it in InjectorHolder, then backs up a
 * fixed database and restores it from the same relative file.
 */
package ar.com.quabedex.backup;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.ioc.AppConfigModule;
import ar.com.quabedex.ioc.BackupModule;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.telvozo.pos.forms.AppConfig;

import java.awt.EventQueue;

public class Pruebas {

	public static void main(final String[] args) {
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {

				AppConfig config = new AppConfig(args);
				config.load();

				Injector injector = Guice.createInjector(new AppConfigModule(config), new BackupModule());
				// Installed before any service is requested, so code that calls
				// InjectorHolder.getInstance finds the injector.
				InjectorHolder.setInjector(injector);

				BackupManager backupManager = injector.getInstance(BackupManager.class);

				System.out.println("Performing backup...");
				backupManager.backup("starpos", "Backup/starpos.backup");
				System.out.println("...done");

				System.out.println("Performing restore...");
				backupManager.restore("starpos", "Backup/starpos.backup");
				System.out.println("...done");
			}
		});
	}
}
