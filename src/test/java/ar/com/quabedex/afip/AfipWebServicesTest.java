/*
 * Runs the WSAA, WSFE and WSMTXCA managers against a local HTTP service started from
 * stubs/afip/AfipStandIn.java in a separate Java process. Setup starts that process, points the
 * AFIP URL settings at the address it prints, keeps the company data in memory and gets a signed
 * certificate before the ticket factory is made. Both tests share that one process and the static
 * endpoints, company and tickets, and they ask for different periods (202405 and 202406). The
 * process is destroyed after all tests.
 */
package ar.com.quabedex.afip;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.afip.soap.AfipEndpoints;
import ar.com.quabedex.afip.wsaa.business.impl.WsaaManagerImpl;
import ar.com.quabedex.afip.wsaa.business.impl.WsaaTemplateFactory;
import ar.com.quabedex.afip.wsaa.data.api.CompanyInfo;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;
import ar.com.quabedex.afip.wsaa.data.api.TaxCategory;
import ar.com.quabedex.afip.wsfe.business.impl.WsfeException;
import ar.com.quabedex.afip.wsfe.business.impl.WsfeManagerImpl;
import ar.com.quabedex.afip.wsfe.service.api.AlicIva;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfAlicIva;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfFECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEACabRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetResponse;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAGet;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.afip.wsmtxca.business.impl.MtxcaManagerImpl;
import ar.com.quabedex.afip.wsmtxca.business.impl.MtxcaResponseException;
import ar.com.quabedex.afip.wsmtxca.service.api.ArraySubtotalesIVAType;
import ar.com.quabedex.afip.wsmtxca.service.api.CAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoTipoAutorizacionSimpleType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteType;
import ar.com.quabedex.afip.wsmtxca.service.api.ResultadoSimpleType;
import ar.com.quabedex.afip.wsmtxca.service.api.SubtotalIVAType;

import com.telvozo.pos.forms.AppProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The WSAA login, CAEA and receipt calls of the managers against the stand-in of stubs/afip, started
 * on a free port of this machine and reached through the settings.
 */
class AfipWebServicesTest {

    private static Process standIn;
    private static AfipEndpoints endpoints;
    private static SetupDao company;
    private static WsaaTemplateFactory tickets;

    @BeforeAll
    static void startStandInAndGetCertificate() throws Exception {
        // The java executable of the running JVM, so the child process uses the same runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The location holding BouncyCastle's PemReader goes on the child's class path; the child
        // runs the single source file directly.
        String bouncyCastle = new File(org.bouncycastle.util.io.pem.PemReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Error output is merged into standard output, so both arrive on the one stream read
        // below.
        standIn = new ProcessBuilder(java, "-cp", bouncyCastle, "stubs/afip/AfipStandIn.java", "0", "1:CAE,2:CAEA")
                .redirectErrorStream(true).start();
        // Setup waits until the process writes its first line, which must carry the URL it listens
        // on.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertNotNull(line, "stand-in did not start");
        String base = line.substring(line.indexOf("http://"));
        Properties settings = new Properties();
        settings.setProperty("webservices.environment.afip", "homologation");
        settings.setProperty("webservices.afip.wsaa.url", base + "/wsaa/LoginCms");
        settings.setProperty("webservices.afip.wsfe.url", base + "/wsfe/service.asmx");
        settings.setProperty("webservices.afip.wsmtxca.url", base + "/wsmtxca/MTXCAService");
        // An AppProperties backed by the local settings; the save methods do nothing, so no file
        // is written.
        endpoints = new AfipEndpoints(new AppProperties() {
            public String getHost() { return "test"; }
            public File getConfigFile() { return null; }
            public String getProperty(String key) { return settings.getProperty(key); }
            public void setProperty(String key, String value) { settings.setProperty(key, value); }
            public void save() { }
            public void saveAndBackUp() { }
        });
        // A one-element array lets the anonymous SetupDao replace the info, as captured locals
        // must be effectively final; each save is seen by later loads in both tests.
        CompanyInfo[] stored = { new CompanyInfo("1", "Almacen", true, "1", "20-12345678-6", null, null, null, "901-1",
                new Date(), TaxCategory.RESPONSABLE_INSCRIPTO, "caja") };
        company = new SetupDao() {
            public CompanyInfo loadCompanyInfo() { return stored[0]; }
            public void saveCompanyInfo(CompanyInfo info) { stored[0] = info; }
        };
        // The certificate job: keys and request from the manager, the certificate from the authority.
        WsaaManagerImpl wsaa = new WsaaManagerImpl(company, endpoints);
        // Keys are made first because the certificate request is built from them.
        wsaa.initializeKeys();
        // The request text is posted to /wsass/sign on the same service; the response body is the
        // certificate.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/wsass/sign").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(wsaa.buildCertificateRequest().getBytes(StandardCharsets.UTF_8));
        }
        wsaa.updateCertificate(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The ticket factory is made only after the manager holds the certificate.
        tickets = new WsaaTemplateFactory(wsaa);
    }

    @AfterAll
    static void stopStandIn() {
        // Null when setup failed before the process started.
        if (standIn != null) {
            standIn.destroy();
        }
    }

    @Test
    void wsfeGrantsCaeaOnceAndTakesTheNextReceiptUnderIt() {
        WsfeManagerImpl wsfe = new WsfeManagerImpl(tickets, company, endpoints);
        // The test expects period 202405 with order 2 to run from 16 to 31 May 2024, with a
        // 14-character CAEA.
        FECAEAGet caea = wsfe.fecaeaSolicitar(202405, (short) 2);
        assertEquals("20240516", caea.getFchVigDesde());
        assertEquals("20240531", caea.getFchVigHasta());
        assertEquals(14, caea.getCAEA().length());

        // Asking again for the same period and order must throw with first error code 15008, while
        // a query still returns the CAEA first granted.
        WsfeException again = assertThrows(WsfeException.class, () -> wsfe.fecaeaSolicitar(202405, (short) 2));
        assertEquals(15008, again.getErrors().get(0).getCode());
        assertEquals(caea.getCAEA(), wsfe.fecaeaConsultar(202405, (short) 2).getCAEA());

        // The next number for point of sale 2 and type 6, the pair the helper's header uses: the
        // asserts expect 0 + 1 = 1, and 1 afterwards.
        FECAEARequest request = receipt(caea.getCAEA(), wsfe.feCompUltimoAutorizado(2, 6) + 1);
        FECAEADetResponse informed = wsfe.fecaeaRegInformativo(request).getFeDetResp().getFECAEADetResponse().get(0);
        assertEquals("A", informed.getResultado());
        assertEquals(1, informed.getCbteDesde());
        assertEquals(Integer.valueOf(1), wsfe.feCompUltimoAutorizado(2, 6));

        // Sending the same request again must come back with result "R" and observation code
        // 10016.
        FECAEADetResponse repeated = wsfe.fecaeaRegInformativo(request).getFeDetResp().getFECAEADetResponse().get(0);
        assertEquals("R", repeated.getResultado());
        assertEquals(10016, repeated.getObservaciones().getObs().get(0).getCode());
    }

    @Test
    void wsmtxcaInformsReceiptAndRefusesItAgainWith703() throws Exception {
        MtxcaManagerImpl mtxca = new MtxcaManagerImpl(tickets, company, endpoints);
        CAEAResponseType caea = mtxca.solicitarCAEA(202406, (short) 1);
        // Calendar months count from 0, so 5 is June; both ends are 1 June 2024, a one-day range
        // expected to hold the one CAEA.
        assertEquals(1, mtxca.consultarCAEAEntreFechas(new GregorianCalendar(2024, 5, 1).getTime(),
                new GregorianCalendar(2024, 5, 1).getTime()).size());

        ComprobanteType receipt = new ComprobanteType();
        receipt.setCodigoTipoComprobante((short) 1);
        receipt.setNumeroPuntoVenta((short) 2);
        receipt.setNumeroComprobante(1);
        // 3 June 2024, inside the June period of the CAEA used.
        receipt.setFechaEmision(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar(2024, 5, 3)));
        receipt.setCodigoTipoAutorizacion(CodigoTipoAutorizacionSimpleType.A);
        receipt.setCodigoAutorizacion(caea.getCAEA());
        receipt.setCodigoTipoDocumento((short) 80);
        receipt.setNumeroDocumento(30712345671L);
        receipt.setImporteGravado(new BigDecimal("100.00"));
        receipt.setImporteNoGravado(new BigDecimal("0.00"));
        receipt.setImporteExento(new BigDecimal("0.00"));
        receipt.setImporteSubtotal(new BigDecimal("100.00"));
        // Taxed 100.00 plus the VAT subtotal 21.00 below gives the total 121.00.
        receipt.setImporteTotal(new BigDecimal("121.00"));
        receipt.setCodigoMoneda("PES");
        receipt.setCotizacionMoneda(BigDecimal.ONE);
        receipt.setCodigoConcepto((short) 1);
        SubtotalIVAType vat = new SubtotalIVAType();
        vat.setCodigo((short) 5);
        vat.setImporte(new BigDecimal("21.00"));
        ArraySubtotalesIVAType vats = new ArraySubtotalesIVAType();
        vats.getSubtotalIVA().add(vat);
        receipt.setArraySubtotalesIVA(vats);

        assertEquals(ResultadoSimpleType.A, mtxca.informarComprobanteCAEA(receipt).getResultado());
        MtxcaResponseException again = assertThrows(MtxcaResponseException.class, () -> mtxca.informarComprobanteCAEA(receipt));
        // Informing the same receipt a second time must throw with first error code 703.
        assertEquals(703, again.getErrors().get(0).getCode());
        // Point of sale 2, type 1, number 1 match the receipt's fields set above.
        ComprobanteType held = mtxca.consultarComprobante((short) 2, (short) 1, 1).getComprobante();
        // compareTo ignores scale, which BigDecimal.equals does not, so 121.00 and 121.0 count as
        // equal.
        assertEquals(0, held.getImporteTotal().compareTo(receipt.getImporteTotal()));
        // Compares instants, so the two calendar objects need not be the same in form.
        assertEquals(receipt.getFechaEmision().toGregorianCalendar().getTime(), held.getFechaEmision().toGregorianCalendar().getTime());
        // A CAEA with receipts can not be informed as unused.
        assertThrows(MtxcaResponseException.class, () -> mtxca.informarCAEANoUtilizado(caea.getCAEA()));
    }

    /**
     * Builds a request of one receipt, number to number, so the header count 1 matches the single
     * detail.
     */
    private static FECAEARequest receipt(String caea, long number) {
        FECAEACabRequest header = new FECAEACabRequest();
        header.setCantReg(1);
        header.setPtoVta(2);
        header.setCbteTipo(6);
        FECAEADetRequest detail = new FECAEADetRequest();
        detail.setConcepto(1);
        detail.setDocTipo(99);
        detail.setDocNro(0);
        detail.setCbteDesde(number);
        detail.setCbteHasta(number);
        // 20 May 2024 lies within the 16 to 31 May span asserted for the CAEA.
        detail.setCbteFch("20240520");
        detail.setImpTotal(121);
        detail.setImpNeto(100);
        // Net 100 plus VAT 21 makes the total 121, and the VAT row repeats base 100 and amount 21.
        detail.setImpIVA(21);
        detail.setMonId("PES");
        detail.setMonCotiz(1);
        detail.setCAEA(caea);
        AlicIva vat = new AlicIva();
        vat.setId(5);
        vat.setBaseImp(100);
        vat.setImporte(21);
        ArrayOfAlicIva vats = new ArrayOfAlicIva();
        vats.getAlicIva().add(vat);
        detail.setIva(vats);
        ArrayOfFECAEADetRequest details = new ArrayOfFECAEADetRequest();
        details.getFECAEADetRequest().add(detail);
        FECAEARequest request = new FECAEARequest();
        request.setFeCabReq(header);
        request.setFeDetReq(details);
        return request;
    }

}
