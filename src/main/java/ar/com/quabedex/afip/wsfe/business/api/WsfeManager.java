package ar.com.quabedex.afip.wsfe.business.api;

import ar.com.quabedex.afip.wsfe.service.api.FECAEAGet;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAResponse;
import ar.com.quabedex.afip.wsfe.service.api.FECAEASinMovResponse;
import ar.com.quabedex.afip.wsfe.service.api.PtoVenta;

import java.util.List;

/**
 * Operations of the tax authority's WSFEv1 service the CAEA flow uses. An answer with errors and
 * without its result is thrown as WsfeException.
 */
public interface WsfeManager {

    FECAEAGet fecaeaSolicitar(int periodo, short orden);

    FECAEAGet fecaeaConsultar(int periodo, short orden);

    FECAEAResponse fecaeaRegInformativo(FECAEARequest request);

    FECAEASinMovResponse fecaeaSinMovimientoInformar(int ptoVta, String caea);

    List<PtoVenta> feParamGetPtosVenta();

    Integer feCompUltimoAutorizado(int ptoVta, int cbteTipo);

    /**
     * Most detail lines one FECAEARegInformativo accepts.
     */
    Integer feCompTotXRequest();

}
