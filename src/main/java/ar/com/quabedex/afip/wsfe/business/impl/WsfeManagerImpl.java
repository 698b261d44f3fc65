/*
 * Calls the WSFEv1 operations of the CAEA flow by building each SOAP body by hand, sending it
 * through a SoapClient inside the WSAA template's authenticated run, and mapping the answered
 * Result element to a typed response. Every public method goes through call, which adds an Auth
 * block from the ticket's token and sign plus the CUIT parsed once in the constructor. All but the
 * points of sale query then pass the Result through requireResult, which turns an answer lacking
 * the expected part into a WsfeException. The constructor must find a company with a CUIT before
 * the template and client are built.
 */
package ar.com.quabedex.afip.wsfe.business.impl;

import ar.com.quabedex.afip.soap.AfipEndpoints;
import ar.com.quabedex.afip.soap.SoapClient;
import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.business.api.WsaaTemplate;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;
import ar.com.quabedex.afip.wsfe.business.api.WsfeManager;
import ar.com.quabedex.afip.wsfe.service.api.FEAuthRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAGet;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAResponse;
import ar.com.quabedex.afip.wsfe.service.api.FECAEASinMovResponse;
import ar.com.quabedex.afip.wsfe.service.api.PtoVenta;
import ar.com.quabedex.afip.wsfe.service.api.WsfeError;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * WSFEv1 over SOAP. Every call is made with the login ticket of the wsfe service and the CUIT of
 * the company. The CUIT is read when the manager is built, so a company not set up fails then.
 */
public class WsfeManagerImpl implements WsfeManager {

    /**
     * Used both as the xmlns of the operation element and as the prefix of the SOAP action, so
     * FECAEASolicitar is sent with the action NS + "FECAEASolicitar".
     */
    private static final String NS = "http://ar.gov.afip.dif.FEV1/";

    private final WsaaTemplate wsaaTemplate;
    private final SoapClient client;
    /**
     * Parsed once, so a CUIT changed in the setup afterwards is not seen until a new manager is
     * built.
     */
    private final long cuit;

    @Inject
    public WsfeManagerImpl(WsaaTemplate.Factory wsaaTemplateFactory, SetupDao setupDao, AfipEndpoints endpoints) {
        String companyCuit = setupDao.loadCompanyInfo().getCuit();
        Preconditions.checkState(!Strings.isNullOrEmpty(companyCuit), "The company has no CUIT");
        // Dashes go first, then surrounding blanks: " 20-12345678-9" becomes 20123456789; any
        // other non-digit makes parseLong throw NumberFormatException.
        this.cuit = Long.parseLong(companyCuit.replace("-", "").trim());
        this.wsaaTemplate = wsaaTemplateFactory.create(Service.WSFE);
        this.client = new SoapClient(endpoints.getWsfeUrl(), endpoints.getTimeout());
    }

    @Override
    public FECAEAGet fecaeaSolicitar(int periodo, short orden) {
        Element result = call("FECAEASolicitar", SoapClient.element("Periodo", periodo) + SoapClient.element("Orden", orden));
        return SoapClient.read(FECAEAGet.class, requireResult(result, "ResultGet"));
    }

    @Override
    public FECAEAGet fecaeaConsultar(int periodo, short orden) {
        Element result = call("FECAEAConsultar", SoapClient.element("Periodo", periodo) + SoapClient.element("Orden", orden));
        return SoapClient.read(FECAEAGet.class, requireResult(result, "ResultGet"));
    }

    @Override
    public FECAEAResponse fecaeaRegInformativo(FECAEARequest request) {
        Element result = call("FECAEARegInformativo", SoapClient.write(request));
        // Only checks that FeDetResp is present; the whole Result is then read, not just that
        // part.
        requireResult(result, "FeDetResp");
        return SoapClient.read(FECAEAResponse.class, result);
    }

    @Override
    public FECAEASinMovResponse fecaeaSinMovimientoInformar(int ptoVta, String caea) {
        Element result = call("FECAEASinMovimientoInformar", SoapClient.element("PtoVta", ptoVta) + SoapClient.element("CAEA", caea));
        // Same pattern as the CAEA informing call: Resultado decides between success and
        // WsfeException, and the full Result is mapped.
        requireResult(result, "Resultado");
        return SoapClient.read(FECAEASinMovResponse.class, result);
    }

    @Override
    public List<PtoVenta> feParamGetPtosVenta() {
        List<PtoVenta> list = new ArrayList<>();
        // Each PtoVenta under ResultGet is read into the list in answer order.
        Element resultGet = SoapClient.child(call("FEParamGetPtosVenta", ""), "ResultGet");
        for (Element e : SoapClient.children(resultGet, "PtoVenta")) {
            list.add(SoapClient.read(PtoVenta.class, e));
        }
        return list;
    }

    @Override
    public Integer feCompUltimoAutorizado(int ptoVta, int cbteTipo) {
        Element result = call("FECompUltimoAutorizado", SoapClient.element("PtoVta", ptoVta) + SoapClient.element("CbteTipo", cbteTipo));
        // The number is the trimmed text of CbteNro, so " 42 " gives 42.
        return Integer.valueOf(requireResult(result, "CbteNro").getTextContent().trim());
    }

    @Override
    public Integer feCompTotXRequest() {
        Element result = call("FECompTotXRequest", "");
        // RegXReq is parsed the same way as CbteNro, trimmed and read as an integer.
        return Integer.valueOf(requireResult(result, "RegXReq").getTextContent().trim());
    }

    /**
     * Sends the operation with the authentication and returns its Result element.
     */
    private Element call(String operation, String parameters) {
        // A fresh Auth block is built inside the lambda from the credentials handed in for this
        // run.
        return wsaaTemplate.runAuhtenticated(credentials -> {
            FEAuthRequest auth = new FEAuthRequest();
            auth.setToken(credentials.getToken());
            auth.setSign(credentials.getSign());
            auth.setCuit(cuit);
            // Parameters follow Auth in the order the caller concatenated them.
            Element response = client.call(NS + operation,
                    "<" + operation + " xmlns=\"" + NS + "\">" + SoapClient.write(auth) + parameters + "</" + operation + ">");
            return SoapClient.child(response, operation + "Result");
        });
    }

    /**
     * The named part of the result, or WsfeException with the answered errors when it is missing.
     */
    private Element requireResult(Element result, String name) {
        Element part = SoapClient.child(result, name);
        if (part == null) {
            List<WsfeError> errors = new ArrayList<>();
            // Each Err child of Errors becomes a WsfeError; with no Err the exception carries an
            // empty list and a null message.
            for (Element err : SoapClient.children(SoapClient.child(result, "Errors"), "Err")) {
                errors.add(new WsfeError(Integer.parseInt(SoapClient.text(err, "Code")), SoapClient.text(err, "Msg")));
            }
            throw new WsfeException(errors);
        }
        return part;
    }

}
