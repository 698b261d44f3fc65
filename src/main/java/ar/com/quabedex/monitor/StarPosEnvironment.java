/*
 * Supplies host details from application properties and the system data layer. Each lookup rejects
 * a null host and rethrows the checked BasicException as a RuntimeException.
 */
package ar.com.quabedex.monitor;

import static com.google.common.base.Preconditions.checkNotNull;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.DataLogicSystem;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class StarPosEnvironment implements Environment {
	
	private final AppProperties appProperties;
	private final DataLogicSystem dlSystem;
	
	@Inject
	public StarPosEnvironment(AppProperties appProperties,DataLogicSystem dlSystem) {
		// Fails at construction with NullPointerException rather than on the first lookup.
		this.appProperties = checkNotNull(appProperties);
		this.dlSystem = checkNotNull(dlSystem);
	}

	@Override
	public String getHost() {
		return appProperties.getHost();
	}

	@Override
	public String findPosControlId(@Nonnull String host) {
		checkNotNull(host);
		try {
			return dlSystem.findIDPOSControl(host);
		} catch (BasicException ex) {
			// The original BasicException stays reachable as the cause.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public String findHostIp(@Nonnull String host) {
		checkNotNull(host);
		try {
			return dlSystem.findHostIP(host);
		} catch (BasicException ex) {
			throw new RuntimeException(ex);
		}
	}

}
