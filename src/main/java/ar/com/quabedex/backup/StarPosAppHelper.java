/*
 * Opens database sessions and connections from the point-of-sale configuration. The constructor
 * loads a separate AppConfig from the given config's file and opens one session, which getU and
 * getP read from. getSession overwrites db.URL in that AppConfig before opening each new session,
 * so the stored URL names the last requested database.
 */
package ar.com.quabedex.backup;

import ar.com.quabedex.info.AppInfo;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppViewConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;

import javax.inject.Inject;

public class StarPosAppHelper {

	private static final String DB_URL_KEY = "db.URL";
	private final AppConfig appConfig;
	/**
	 * Opened once at construction, before any getSession call rewrites the URL.
	 */
	private final Session session;

	@Inject
	public StarPosAppHelper(AppConfig config) {
		Objects.requireNonNull(config);
		try {
			appConfig = new AppConfig(config.getConfigFile());
			appConfig.load();
			session = AppViewConnection.createSession(appConfig);
		} catch (BasicException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Session getSession(String database) {
		try {
			String dbUrl = appConfig.getProperty(DB_URL_KEY);
			int lastSlash = dbUrl.lastIndexOf('/');
			Preconditions.checkState(lastSlash >= 0, "Invalid DB URL");
			String url = dbUrl.substring(0, lastSlash + 1) + database;
			appConfig.setProperty(DB_URL_KEY, url);
			return AppViewConnection.createSession(appConfig);
		} catch (BasicException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Connection getConnection(String database) {
		try {
			return getSession(database).getConnection();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	public String getU() {
		return session.getclass("u");
	}

	public String getP() {
		return session.getclass("p");
	}

	public Iterable<String> getPgInstallDirs() {
		String postgresPathFromSession = AppInfo.getPostgreSQLPath();
		// Uses postgresql.install.dirs when it is non-empty, else AppInfo's path, else a fixed
		// default, and splits the chosen value on commas.
		return Lists.newArrayList(
				Splitter.on(",").split(appConfig.getProperty("postgresql.install.dirs").isEmpty() ?
				(!postgresPathFromSession.isEmpty() ? postgresPathFromSession : "C:\\PostgreSQL\\8.4") :
				appConfig.getProperty("postgresql.install.dirs")));
	}

}
