/*
 * Talks to the WSMTXCA SOAP service by building each request body as an XML string and parsing the
 * answers into the api types with SoapClient. Most operations go through call. It runs inside the
 * template's authenticated block, wraps the parameters in an operationRequest element together
 * with an authRequest, and passes the answer through checked. The CUIT, the template and the SOAP
 * client are fixed in the constructor and shared by every operation. dummy skips authentication
 * and checked, and informarCAEANoUtilizado serialises a whole request object instead of using
 * call.
 */
package ar.com.quabedex.afip.wsmtxca.business.impl;

import ar.com.quabedex.afip.soap.AfipEndpoints;
import ar.com.quabedex.afip.soap.SoapClient;
import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.business.api.WsaaTemplate;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;
import ar.com.quabedex.afip.wsmtxca.business.api.MtxcaManager;
import ar.com.quabedex.afip.wsmtxca.service.api.AuthRequestType;
import ar.com.quabedex.afip.wsmtxca.service.api.AutorizarComprobanteResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoDescripcionStringType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoDescripcionType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteType;
import ar.com.quabedex.afip.wsmtxca.service.api.ConsultarComprobanteResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.DummyResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoPtoVtaResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoRequestType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarComprobanteCAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.PuntoVentaType;
import ar.com.quabedex.afip.wsmtxca.service.api.WsmtxcaError;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * WSMTXCA over SOAP. Every call carries the login ticket of the wsmtxca service and the CUIT of the
 * company, read when the manager is built. An answer with errors (arrayErrores) is thrown as
 * MtxcaResponseException.
 */
public class MtxcaManagerImpl implements MtxcaManager {

    /**
     * The service namespace. NS plus the operation name forms the first argument to client.call,
     * and each request element declares NS under the prefix ser.
     */
    private static final String NS = "http://impl.service.wsmtxca.afip.gov.ar/service/";

    private final WsaaTemplate wsaaTemplate;
    private final SoapClient client;
    /**
     * The company CUIT as digits only, fixed in the constructor and put into each authRequest.
     */
    private final long cuit;

    @Inject
    public MtxcaManagerImpl(WsaaTemplate.Factory wsaaTemplateFactory, SetupDao setupDao, AfipEndpoints endpoints) {
        String companyCuit = setupDao.loadCompanyInfo().getCuit();
        // A null or empty CUIT fails here with IllegalStateException, so no manager is built
        // without one.
        Preconditions.checkState(!Strings.isNullOrEmpty(companyCuit), "The company has no CUIT");
        // Dashes are removed and outer spaces trimmed before parsing, so 30-11111111-1 becomes
        // 30111111111. Any other non-digit makes parseLong throw NumberFormatException.
        this.cuit = Long.parseLong(companyCuit.replace("-", "").trim());
        this.wsaaTemplate = wsaaTemplateFactory.create(Service.WSMTXCA);
        this.client = new SoapClient(endpoints.getWsmtxcaUrl(), endpoints.getTimeout());
    }

    @Override
    public DummyResponseType dummy() {
        // Sent straight through the client, with no authRequest and no pass through checked.
        return SoapClient.read(DummyResponseType.class, client.call(NS + "dummy", "<ser:dummyRequest xmlns:ser=\"" + NS + "\"/>"));
    }

    @Override
    public AutorizarComprobanteResponseType autorizarComprobante(ComprobanteType factura) {
        // The receipt goes in comprobanteCAERequest here, not in comprobanteCAEARequest.
        String xml = SoapClient.write(factura);
        // Renames the root by cutting off exactly the lengths of the opening tag name and the
        // closing tag. This requires write to start with <comprobanteCAEARequest and end with its
        // closing tag, with nothing before or after. Attributes and the > after the name are kept,
        // so <comprobanteCAEARequest><a/></comprobanteCAEARequest> becomes
        // <comprobanteCAERequest><a/></comprobanteCAERequest>.
        xml = "<comprobanteCAERequest" + xml.substring("<comprobanteCAEARequest".length(),
                xml.length() - "</comprobanteCAEARequest>".length()) + "</comprobanteCAERequest>";
        // call wraps the renamed receipt in autorizarComprobanteRequest, and the whole response
        // element is read as the answer type.
        return SoapClient.read(AutorizarComprobanteResponseType.class, call("autorizarComprobante", xml));
    }

    @Override
    public CAEAResponseType solicitarCAEA(int period, short order) {
        // Period and order go inside a solicitudCAEA element. The CAEA itself is read from the
        // CAEAResponse child of the answer.
        Element response = call("solicitarCAEA", "<solicitudCAEA>" + SoapClient.element("periodo", period)
                + SoapClient.element("orden", order) + "</solicitudCAEA>");
        return SoapClient.read(CAEAResponseType.class, SoapClient.child(response, "CAEAResponse"));
    }

    @Override
    public InformarComprobanteCAEAResponseType informarComprobanteCAEA(ComprobanteType factura) {
        // Unlike autorizarComprobante, this sends the serialised receipt with its root unchanged.
        return SoapClient.read(InformarComprobanteCAEAResponseType.class, call("informarComprobanteCAEA", SoapClient.write(factura)));
    }

    @Override
    public int consultarUltimoComprobanteAutorizado(short puntoVenta, short tipoComprobante) {
        // The type code is written before the point of sale, the reverse of the parameter order.
        Element response = call("consultarUltimoComprobanteAutorizado", "<consultaUltimoComprobanteAutorizadoRequest>"
                + SoapClient.element("codigoTipoComprobante", tipoComprobante)
                + SoapClient.element("numeroPuntoVenta", puntoVenta) + "</consultaUltimoComprobanteAutorizadoRequest>");
        // A non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(SoapClient.text(response, "numeroComprobante"));
    }

    @Override
    public ConsultarComprobanteResponseType consultarComprobante(short puntoVenta, short tipoComprobante, int numeroComprobante) {
        return SoapClient.read(ConsultarComprobanteResponseType.class, call("consultarComprobante", "<consultaComprobanteRequest>"
                + SoapClient.element("codigoTipoComprobante", tipoComprobante)
                + SoapClient.element("numeroPuntoVenta", puntoVenta)
                + SoapClient.element("numeroComprobante", numeroComprobante) + "</consultaComprobanteRequest>"));
    }

    @Override
    public List<CodigoDescripcionType> consultarTiposComprobante() {
        return codes("consultarTiposComprobante");
    }

    @Override
    public List<CodigoDescripcionType> consultarTiposDocumento() {
        return codes("consultarTiposDocumento");
    }

    @Override
    public List<CodigoDescripcionType> consultarAlicuotasIVA() {
        return codes("consultarAlicuotasIVA");
    }

    @Override
    public List<CodigoDescripcionType> consultarCondicionesIVA() {
        return codes("consultarCondicionesIVA");
    }

    @Override
    public List<CodigoDescripcionStringType> consultarMonedas() {
        List<CodigoDescripcionStringType> list = new ArrayList<>();
        // Unlike codes, this looks up the named arrayMonedas element and reads each entry as the
        // string-coded type.
        for (Element e : SoapClient.children(SoapClient.child(call("consultarMonedas", ""), "arrayMonedas"), "codigoDescripcion")) {
            list.add(SoapClient.read(CodigoDescripcionStringType.class, e));
        }
        return list;
    }

    @Override
    public BigDecimal consultarCotizacionMoneda(String monId) {
        // The rate text is parsed as a BigDecimal, so its decimals stay exact: 350.5 stays 350.5
        // and does not become a binary double.
        return new BigDecimal(SoapClient.text(call("consultarCotizacionMoneda", SoapClient.element("codigoMoneda", monId)), "cotizacionMoneda"));
    }

    @Override
    public List<CodigoDescripcionType> consultarUnidadesMedida() {
        return codes("consultarUnidadesMedida");
    }

    @Override
    public List<PuntoVentaType> consultarPuntosVenta() {
        return pointsOfSale("consultarPuntosVenta", "");
    }

    @Override
    public List<PuntoVentaType> consultarPuntosVentaCAE() {
        return pointsOfSale("consultarPuntosVentaCAE", "");
    }

    @Override
    public List<PuntoVentaType> consultarPuntosVentaCAEA() {
        return pointsOfSale("consultarPuntosVentaCAEA", "");
    }

    @Override
    public InformarCAEANoUtilizadoResponseType informarCAEANoUtilizado(long caea) {
        // Builds the request as one object holding auth and the CAEA instead of using call. It
        // still runs inside the authenticated block and still passes through checked.
        return wsaaTemplate.runAuhtenticated(credentials -> {
            String request = SoapClient.write(new InformarCAEANoUtilizadoRequestType(auth(credentials), caea));
            return SoapClient.read(InformarCAEANoUtilizadoResponseType.class,
                    checked(client.call(NS + "informarCAEANoUtilizado", request)));
        });
    }

    @Override
    public List<CodigoDescripcionType> consultarTiposTributo() {
        return codes("consultarTiposTributo");
    }

    @Override
    public InformarCAEANoUtilizadoPtoVtaResponseType informarCAEANoUtilizadoPtoVta(long caea, short puntoVenta) {
        // The CAEA and the point of sale are sent as bare elements after authRequest, with no
        // wrapper element.
        return SoapClient.read(InformarCAEANoUtilizadoPtoVtaResponseType.class, call("informarCAEANoUtilizadoPtoVta",
                SoapClient.element("CAEA", caea) + SoapClient.element("numeroPuntoVenta", puntoVenta)));
    }

    @Override
    public CAEAResponseType consultarCAEA(long caea) {
        return SoapClient.read(CAEAResponseType.class,
                SoapClient.child(call("consultarCAEA", SoapClient.element("CAEA", caea)), "CAEAResponse"));
    }

    @Override
    public List<PuntoVentaType> consultarPtosVtaCAEANoInformados(long caea) {
        return pointsOfSale("consultarPtosVtaCAEANoInformados", SoapClient.element("CAEA", caea));
    }

    @Override
    public List<CAEAResponseType> consultarCAEAEntreFechas(Date desde, Date hasta) {
        // A new formatter on each call keeps SimpleDateFormat unshared between threads. Dates go
        // out as zero-padded year-month-day in the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Element response = call("consultarCAEAEntreFechas",
                SoapClient.element("fechaDesde", format.format(desde)) + SoapClient.element("fechaHasta", format.format(hasta)));
        List<CAEAResponseType> list = new ArrayList<>();
        for (Element e : SoapClient.children(SoapClient.child(response, "arrayCAEAResponse"), "CAEAResponse")) {
            list.add(SoapClient.read(CAEAResponseType.class, e));
        }
        return list;
    }

    /**
     * Serves the six plain code tables. It takes the first child whose name starts with array
     * instead of a fixed name, so one method fits every operation whatever its array is called.
     */
    private List<CodigoDescripcionType> codes(String operation) {
        List<CodigoDescripcionType> list = new ArrayList<>();
        for (Element e : SoapClient.children(firstArray(call(operation, "")), "codigoDescripcion")) {
            list.add(SoapClient.read(CodigoDescripcionType.class, e));
        }
        return list;
    }

    /**
     * Shared by the four point-of-sale queries. Each puntoVenta under arrayPuntosVenta becomes one
     * entry, in document order.
     */
    private List<PuntoVentaType> pointsOfSale(String operation, String parameters) {
        List<PuntoVentaType> list = new ArrayList<>();
        for (Element e : SoapClient.children(SoapClient.child(call(operation, parameters), "arrayPuntosVenta"), "puntoVenta")) {
            list.add(SoapClient.read(PuntoVentaType.class, e));
        }
        return list;
    }

    /**
     * Walks direct children only, skipping text and other non-element nodes. It returns the first
     * element whose local name starts with array, or null when there is none.
     */
    private static Element firstArray(Element response) {
        for (org.w3c.dom.Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getLocalName().startsWith("array")) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Built fresh for each request from the token and sign the template hands in, plus the stored
     * CUIT.
     */
    private AuthRequestType auth(ar.com.quabedex.afip.wsaa.service.api.Credentials credentials) {
        AuthRequestType auth = new AuthRequestType();
        auth.setToken(credentials.getToken());
        auth.setSign(credentials.getSign());
        auth.setCuitRepresentada(cuit);
        return auth;
    }

    /**
     * Sends operationRequest with the authentication and the parameters; returns the
     * operationResponse element.
     */
    private Element call(String operation, String parameters) {
        // The request element gets the prefix ser and declares NS. The serialised authRequest
        // comes first and the parameters follow it. checked runs inside the lambda, so an error
        // answer leaves runAuhtenticated as an exception.
        return wsaaTemplate.runAuhtenticated(credentials -> checked(client.call(NS + operation,
                "<ser:" + operation + "Request xmlns:ser=\"" + NS + "\">" + SoapClient.write(auth(credentials))
                + parameters + "</ser:" + operation + "Request>")));
    }

    private static Element checked(Element response) {
        List<WsmtxcaError> errors = new ArrayList<>();
        // Each codigoDescripcion under arrayErrores becomes a WsmtxcaError with its codigo parsed
        // as an int. With no entries the list stays empty and the response is returned unchanged.
        for (Element e : SoapClient.children(SoapClient.child(response, "arrayErrores"), "codigoDescripcion")) {
            errors.add(new WsmtxcaError(Integer.parseInt(SoapClient.text(e, "codigo")), SoapClient.text(e, "descripcion")));
        }
        if (!errors.isEmpty()) {
            throw new MtxcaResponseException(errors);
        }
        return response;
    }

}
