/*
 * Checks the license stored in a named database and throws when the check fails. Each
 * validateLicense call opens a fresh session through StarPosAppHelper, which also rewrites that
 * helper's stored database URL. The session is wrapped in a DataLogicSystem and handed to a new
 * LicenseManager together with the injected verifier, codec, properties and ticket-device
 * provider.
 */
package ar.com.quabedex.backup;

import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.license.authorization.LicenseCodec;
import ar.com.quabedex.license.authorization.LicenseVerifier;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceTicket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class StarPosLicenseValidator implements LicenseValidator {

	private final StarPosAppHelper appHelper;
	private final LicenseVerifier authorizationValidator;
	private final LicenseCodec authorizationSerializer;
	private final AppProperties appProperties;
	private final Provider<DeviceTicket> deviceTicketProvider;

	@Inject
	public StarPosLicenseValidator(@Nonnull StarPosAppHelper appHelper,
																 @Nonnull LicenseVerifier authorizationValidator,
																 @Nonnull LicenseCodec authorizationSerializer,
																 @Nonnull AppProperties appProperties,
																 @Nonnull Provider<DeviceTicket> deviceTicketProvider) {
		this.appHelper = Objects.requireNonNull(appHelper);
		this.authorizationValidator = Objects.requireNonNull(authorizationValidator);
		this.authorizationSerializer = Objects.requireNonNull(authorizationSerializer);
		this.appProperties = Objects.requireNonNull(appProperties);
		this.deviceTicketProvider = Objects.requireNonNull(deviceTicketProvider);
	}

	@Override
	public void validateLicense(String dbName) {
		// A failed check throws an unchecked exception whose message ends with the database name;
		// a passing check returns silently.
		if (!createLicense(dbName).checkLicense()) {
			throw new RuntimeException("Guru meditation #81000005." + dbName);
		}
	}

	private LicenseManager createLicense(String dbName) {
		DataLogicSystem dlSystem = new DataLogicSystem();
		// The system is initialized with the session for dbName before it is handed over, so the
		// license data comes from that database.
		dlSystem.init(appHelper.getSession(dbName));
		return new LicenseManager(dlSystem, authorizationValidator, authorizationSerializer, appProperties, deviceTicketProvider);
	}
}
