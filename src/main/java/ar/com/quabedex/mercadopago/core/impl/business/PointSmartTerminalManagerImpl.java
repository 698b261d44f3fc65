/*
 * Exposes a smart point terminal through the payment-core TerminalManager interface by delegating
 * to PointSmartService, with each service future wrapped by the base class's convertException.
 * Changing the operating mode targets the device id held by the environment manager. Device
 * searches either pass no filters or first resolve a POS by name and store through the POS manager
 * and then filter by that POS. Device and operating-mode DTOs returned by the service are mapped
 * to the payment-core Device and OperatingModeImpl models.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PointSmartService;
import ar.com.quabedex.mercadopago.core.api.service.dto.OperationModeDto;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.OperatingMode;
import ar.com.quabedex.payment.core.api.business.Settlement;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.api.business.model.Device;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class PointSmartTerminalManagerImpl extends BaseMercadoPagoManager<PointSmartService> implements TerminalManager  {

    /**
     * Supplies the device id that changeOperatingMode sends its request to.
     */
    private final PointSmartEnvironmentManager pointSmartEnvironmentManager;

    /**
     * Turns a POS name and store id into the POS record whose store and id narrow a device search.
     */
    private final PointSmartPosManager posManager;

    @Inject
    public PointSmartTerminalManagerImpl(@Nonnull @MercadoPagoPointSmart PointSmartService service,
                                         @Nonnull PointSmartPosManager posManager,
                                         @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager companyEnvironmentManager,
                                         @Nonnull LogManager logManager,
                                         @Nonnull PointSmartEnvironmentManager pointSmartEnvironmentManager) {
        // The fixed payment-type string tells the shared base manager which integration it serves.
        super(service, companyEnvironmentManager, logManager, "mercadopagopointsmart");
        this.pointSmartEnvironmentManager = Objects.requireNonNull(pointSmartEnvironmentManager);
        this.posManager = posManager;
    }

    @Nonnull
    @Override
    public CompletableFuture<Void> clearTerminal() {
        return null;
    }

    @Nonnull
    @Override
    public CompletableFuture<Settlement> startSettlements(@Nonnull Consumer<Boolean> canCancelCallback) {
        return null;
    }

    @Nonnull
    @Override
    public CompletableFuture<OperatingMode> changeOperatingMode(String operatingMode) {
        // The device id is read on every call, so a change in the environment manager applies to
        // the next request, and the mode string is passed through unchanged inside an
        // OperationModeDto.
        return convertException(service.changeOperatingMode(pointSmartEnvironmentManager.getDeviceId(), new OperationModeDto(operatingMode)))
                .thenApply(operationModeDto -> {
                    // A null response completes the future with null instead of failing it.
                    if (operationModeDto != null) {
                        return new OperatingModeImpl(operationModeDto.getOperatingMode());
                    }
                    return null;
                });
    }

    @Nonnull
    @Override
    public CompletableFuture<List<Device>> searchDevices() {
        // All four filter arguments are null, so no store, POS or other filter is sent with the
        // request.
        return convertException(service.searchDevices(null, null, null, null))
                .thenApply(searchDevicesDto -> searchDevicesDto.getDevices().stream()
                    .map(deviceDto -> new Device(deviceDto.getId(), deviceDto.getPosId(), deviceDto.getStoreId(), deviceDto.getExternalPosId(), deviceDto.getOperatingMode().toString()))
                    .collect(Collectors.toList()));
    }

    @Nonnull
    @Override
    public CompletableFuture<List<Device>> searchDevices(String posName, String storeId) {
        // The device search waits on the POS lookup, so its filters come from the resolved record
        // rather than from the caller's strings.
        return convertException(posManager.findByName(posName, storeId)).thenCompose(posDto -> {
            if (posDto == null) {
                // When no POS has that name in that store, the result is an empty immutable list
                // and the device service is not called.
                return CompletableFuture.completedFuture((ImmutableList.of()));
            }
            // The POS's store id and its numeric id, as a string, become the first two filters;
            // for example, a POS with id 42 in store "S1" sends "S1" and "42".
            return convertException(service.searchDevices(posDto.getStoreId(), String.valueOf(posDto.getId()), null, null))
                    .thenApply(searchDevicesDto -> searchDevicesDto.getDevices().stream()
                            .map(deviceDto -> new Device(deviceDto.getId(), deviceDto.getPosId(), deviceDto.getStoreId(), deviceDto.getExternalPosId(), deviceDto.getOperatingMode().toString()))
                            .collect(Collectors.toList()));
        });
    }
}
