/*
 * Wires the backup feature for Guice: the manager and license validator interfaces are bound to
 * their implementations, and the backup engine is built by a provider method from values read off
 * the app helper.
 */
package ar.com.quabedex.ioc;

import ar.com.quabedex.backup.BackupEngine;
import ar.com.quabedex.backup.BackupManager;
import ar.com.quabedex.backup.BackupManagerImpl;
import ar.com.quabedex.backup.LicenseValidator;
import ar.com.quabedex.backup.PostgreSQLBackupEngine;
import ar.com.quabedex.backup.StarPosAppHelper;
import ar.com.quabedex.backup.StarPosLicenseValidator;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.util.Providers;

public class BackupModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(BackupManager.class).to(BackupManagerImpl.class);
		bind(LicenseValidator.class).to(StarPosLicenseValidator.class);
	}

	@Provides
	public BackupEngine provideBackupEngine(StarPosAppHelper appHelper) {
		// The connection is fetched once here and wrapped in a fixed provider, so every get()
		// returns that same connection; with no scope, each injection builds a new engine.
		return new PostgreSQLBackupEngine(appHelper.getPgInstallDirs(),
				Providers.of(appHelper.getConnection("postgres")),
				appHelper.getU(), appHelper.getP());
	}
}
