/*
 * Read-only source of environment settings: identifiers, credentials, the base URL, terminal data
 * and printing options. It declares only getters, so how values are loaded or changed is left to
 * implementations.
 */
package ar.com.quabedex.prisma.core.api.business;

import ar.com.quabedex.prisma.core.api.service.dto.PrintCopies;
import ar.com.quabedex.prisma.core.api.service.dto.PrintPreview;

/**
 * Provides environment related settings.
 */
public interface EnvironmentManager {

  String getBasicAuthentication();

  String getCuitCuil();

  String getSubnetAcquirerId();

  String getEcrProvider();

  String getEcrName();

  String getEcrVersion();

  String getBaseUrl();

  String getStoreId();

  String getPosName();

  String getTerminalId();

  PrintCopies getPrintCopies();

  PrintPreview getPrintPreview();

  boolean isPrintReceiptEnabled();
}
