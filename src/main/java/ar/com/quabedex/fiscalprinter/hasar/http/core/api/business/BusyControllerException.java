package ar.com.quabedex.fiscalprinter.hasar.http.core.api.business;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ControladorOcupadoDto;

/**
 * The printer answered ControladorOcupado: it is still working on an earlier command.
 */
public class BusyControllerException extends RuntimeException {

    private final ControladorOcupadoDto controladorOcupado;

    public BusyControllerException(ControladorOcupadoDto controladorOcupado) {
        super("ControladorOcupado");
        this.controladorOcupado = controladorOcupado;
    }

    public ControladorOcupadoDto getControladorOcupado() {
        return controladorOcupado;
    }
}
