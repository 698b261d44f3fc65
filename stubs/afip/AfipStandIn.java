/*
 * Stand-in for the tax authority's (AFIP) web services, for runs and tests on this machine:
 *   /wsaa/LoginCms            WSAA loginCms: checks the CMS-signed ticket request and its certificate,
 *                             answers a login ticket whose token and sign are built from the request
 *   /wsfe/service.asmx        WSFEv1: FECAEASolicitar, FECAEAConsultar, FECAEARegInformativo,
 *                             FECAEASinMovimientoInformar, FEParamGetPtosVenta, FECompUltimoAutorizado,
 *                             FECompTotXRequest, FEDummy
 *   /wsmtxca/MTXCAService     WSMTXCA: solicitarCAEA, consultarCAEA, consultarCAEAEntreFechas,
 *                             informarComprobanteCAEA, consultarComprobante,
 *                             consultarUltimoComprobanteAutorizado, consultarPuntosVenta(CAE/CAEA),
 *                             informarCAEANoUtilizado(PtoVta), consultarPtosVtaCAEANoInformados, dummy
 *   /wsass/sign               the certificate self-service: POST a PKCS#10 request (PEM), get the
 *                             certificate (PEM) signed by this stand-in's authority
 * Plain SOAP 1.1 XML over the JDK's HTTP server; CAEAs, informed receipts and unused CAEAs are kept
 * in memory for the life of the process.
 *
 * Run (bcprov on the class path):
 *   java -cp <bcprov jar> stubs/afip/AfipStandIn.java [port] [points of sale, e.g. 1:CAE,2:CAEA]
 * and point the settings at it:
 *   webservices.afip.wsaa.url=http://localhost:<port>/wsaa/LoginCms
 *   webservices.afip.wsfe.url=http://localhost:<port>/wsfe/service.asmx
 *   webservices.afip.wsmtxca.url=http://localhost:<port>/wsmtxca/MTXCAService
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers SOAP calls for AFIP's login (WSAA), electronic invoice (WSFEv1) and MTXCA services over
 * the JDK's HTTP server, and also signs certificate requests, all with one RSA authority key that
 * is generated anew on each start. handle parses each call and passes the body's first element to
 * loginCms, wsfe or wsmtxca. wsfe and wsmtxca first run authorize on a token and sign that
 * loginCms issued, so a client must log in here before calling them. Granted CAEAs and informed
 * receipts live in two maps, touched only inside synchronized handlers, and are lost when the
 * process ends. loginCms accepts only certificates signed by this run's own key, so a certificate
 * issued by AFIP or by an earlier run fails with cms.cert.untrusted.
 */
public class AfipStandIn {

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter YMDHMS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final String AUTHORITY = "CN=wsaa, O=AFIP, C=AR, SERIALNUMBER=CUIT 33693450239";

    /** Points of sale every CUIT has: number to emission type (CAE or CAEA). */
    final Map<Integer, String> pointsOfSale = new TreeMap<>();
    final KeyPair authorityKeys;
    final AtomicLong serials = new AtomicLong(System.currentTimeMillis());
    final AtomicLong caeaSequence = new AtomicLong(1);
    /** Granted CAEAs by CUIT and period/order. */
    final Map<String, Caea> caeas = new LinkedHashMap<>();
    /** Informed receipts by CUIT, point of sale, type and number. */
    final Map<String, Receipt> receipts = new LinkedHashMap<>();

    static class Caea {
        String cuit, number;
        int period;
        short order;
        LocalDate from, to, maxInform;
        LocalDateTime processed;
        boolean informedUnused;
        List<Integer> unusedPointsOfSale = new ArrayList<>();
    }

    static class Receipt {
        String caea;
        int pointOfSale, type;
        long number;
        String xml;
    }

    /** A failed check: the service answers the code and message as an error. */
    static class ServiceError extends RuntimeException {
        final int code;

        ServiceError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        AfipStandIn standIn = new AfipStandIn(args.length > 1 ? args[1] : "1:CAE,2:CAEA");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/wsaa/LoginCms", ex -> standIn.handle(ex, "wsaa"));
        server.createContext("/wsfe/service.asmx", ex -> standIn.handle(ex, "wsfe"));
        server.createContext("/wsmtxca/MTXCAService", ex -> standIn.handle(ex, "wsmtxca"));
        server.createContext("/wsass/sign", standIn::sign);
        server.start();
        System.out.println("AFIP stand-in listening on http://localhost:" + server.getAddress().getPort());
    }

    AfipStandIn(String points) throws Exception {
        for (String p : points.split(",")) {
            String[] parts = p.trim().split(":");
            pointsOfSale.put(Integer.valueOf(parts[0]), parts[1]);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        authorityKeys = generator.generateKeyPair();
    }

    // ------------------------------------------------------------------ HTTP and SOAP

    synchronized void handle(HttpExchange exchange, String service) {
        String answer;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element operation = firstElement(child(document.getDocumentElement(), "Body"));
            String name = operation.getLocalName();
            switch (service) {
                case "wsaa":
                    answer = loginCms(operation);
                    break;
                case "wsfe":
                    answer = wsfe(name, operation);
                    break;
                default:
                    answer = wsmtxca(name, operation);
            }
        } catch (Fault f) {
            status = 500;
            answer = "<soapenv:Fault><faultcode>" + f.code + "</faultcode><faultstring>" + esc(f.getMessage())
                    + "</faultstring></soapenv:Fault>";
        } catch (Exception e) {
            status = 500;
            answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + esc(String.valueOf(e))
                    + "</faultstring></soapenv:Fault>";
        }
        reply(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + answer + "</soapenv:Body></soapenv:Envelope>");
    }

    static class Fault extends RuntimeException {
        final String code;

        Fault(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static void reply(HttpExchange exchange, int status, String type, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    // ------------------------------------------------------------------ certificates (self-service)

    synchronized void sign(HttpExchange exchange) {
        try {
            String pem = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            CertificationRequest request = CertificationRequest.getInstance(unpem(pem));
            PublicKey key = java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(
                    request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
            if (!verify(key, request.getCertificationRequestInfo().getEncoded(ASN1Encoding.DER), request.getSignature().getBytes())) {
                throw new IllegalArgumentException("the request is not signed by its key");
            }
            X500Name subject = request.getCertificationRequestInfo().getSubject();
            if (cuitOf(subject) == null) {
                throw new IllegalArgumentException("the subject has no SERIALNUMBER=CUIT nnnnnnnnnnn");
            }
            V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
            tbs.setSerialNumber(new ASN1Integer(serials.incrementAndGet()));
            tbs.setIssuer(new X500Name(AUTHORITY));
            tbs.setSubject(subject);
            tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 3600000L)));
            tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 2L * 365 * 24 * 3600000L)));
            tbs.setSubjectPublicKeyInfo(request.getCertificationRequestInfo().getSubjectPublicKeyInfo());
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            tbs.setSignature(algorithm);
            byte[] tbsBytes = tbs.generateTBSCertificate().getEncoded(ASN1Encoding.DER);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(authorityKeys.getPrivate());
            signature.update(tbsBytes);
            ASN1EncodableVector certificate = new ASN1EncodableVector();
            certificate.add(tbs.generateTBSCertificate());
            certificate.add(algorithm);
            certificate.add(new DERBitString(signature.sign()));
            StringWriter writer = new StringWriter();
            try (PemWriter pemWriter = new PemWriter(writer)) {
                pemWriter.writeObject(new PemObject("CERTIFICATE", new DERSequence(certificate).getEncoded(ASN1Encoding.DER)));
            }
            reply(exchange, 200, "text/plain", writer.toString());
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "Could not sign: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ WSAA

    String loginCms(Element operation) throws Exception {
        if (!"loginCms".equals(operation.getLocalName())) {
            throw new Fault("soapenv:Client", "unknown operation " + operation.getLocalName());
        }
        byte[] cms;
        X509Certificate certificate;
        byte[] tra;
        try {
            cms = Base64.getDecoder().decode(text(operation, "in0").replaceAll("\\s", ""));
            SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(cms).getContent());
            tra = ASN1OctetString.getInstance(signedData.getContentInfo().getContent()).getOctets();
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER)));
            SignerInfo signer = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
            if (!verify(certificate.getPublicKey(), tra, signer.getEncryptedDigest().getOctets())) {
                throw new Fault("ns1:cms.sign.invalid", "Firma inválida o algoritmo no soportado");
            }
        } catch (Fault f) {
            throw f;
        } catch (Exception e) {
            throw new Fault("ns1:cms.bad", "CMS no es válido: " + e.getMessage());
        }
        try {
            certificate.verify(authorityKeys.getPublic());
            certificate.checkValidity();
        } catch (Exception e) {
            throw new Fault("ns1:cms.cert.untrusted", "Certificado no emitido por AC de confianza");
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(tra)).getDocumentElement();
        Element header = child(request, "header");
        String service = text(request, "service");
        String uniqueId = text(header, "uniqueId");
        OffsetDateTime now = OffsetDateTime.now(ZONE);
        if (header == null || service == null || uniqueId == null
                || OffsetDateTime.parse(text(header, "generationTime")).isAfter(now)
                || OffsetDateTime.parse(text(header, "expirationTime")).isBefore(now)) {
            throw new Fault("ns1:xml.bad", "El TRA no es válido o está vencido");
        }
        if (!service.equals("wsfe") && !service.equals("wsmtxca")) {
            throw new Fault("ns1:coe.notAuthorized", "Computador no autorizado a acceder al servicio " + service);
        }
        X500Name subject = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
        String cuit = cuitOf(subject);
        // A new ticket is issued on every call, unlike AFIP's WSAA, which refuses a new login for
        // the same certificate and service while an earlier ticket is still valid
        // (coe.alreadyAuthenticated).
        OffsetDateTime expiration = now.plusHours(12);
        String sso = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sso version=\"2.0\"><id src=\"" + esc(AUTHORITY)
                + "\" dst=\"cn=" + service + ",o=afip,c=ar\" unique_id=\"" + esc(uniqueId) + "\" gen_time=\""
                + now.toEpochSecond() + "\" exp_time=\"" + expiration.toEpochSecond() + "\"/>"
                + "<operation type=\"login\" value=\"granted\"><login entity=\"33693450239\" service=\"" + service
                + "\" uid=\"" + esc(subject.toString()) + "\" authmethod=\"cms\"><relations><relation key=\"" + cuit
                + "\" reltype=\"4\"/></relations></login></operation></sso>";
        String token = Base64.getEncoder().encodeToString(sso.getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(authorityKeys.getPrivate());
        signature.update(token.getBytes(StandardCharsets.US_ASCII));
        String ticket = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loginTicketResponse version=\"1.0\"><header>"
                + "<source>" + esc(AUTHORITY) + "</source><destination>" + esc(subject.toString()) + "</destination>"
                + "<uniqueId>" + esc(uniqueId) + "</uniqueId><generationTime>" + now + "</generationTime>"
                + "<expirationTime>" + expiration + "</expirationTime></header><credentials><token>" + token
                + "</token><sign>" + Base64.getEncoder().encodeToString(signature.sign()) + "</sign></credentials>"
                + "</loginTicketResponse>";
        return "<loginCmsResponse xmlns=\"http://wsaa.view.sua.dvadac.desein.afip.gov\"><loginCmsReturn>" + esc(ticket)
                + "</loginCmsReturn></loginCmsResponse>";
    }

    /**
     * Checks token and sign of a call: signed by this authority, not expired, for the service and
     * for the CUIT the call names. Returns that CUIT.
     */
    String authorize(String token, String sign, String cuit, String service) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(authorityKeys.getPublic());
            signature.update(token.getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getDecoder().decode(sign))) {
                throw new ServiceError(600, "ValidacionDeToken: No validaron las firmas digitales");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element sso = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Base64.getDecoder().decode(token))).getDocumentElement();
            Element id = (Element) sso.getElementsByTagName("id").item(0);
            Element login = (Element) sso.getElementsByTagName("login").item(0);
            Element relation = (Element) sso.getElementsByTagName("relation").item(0);
            if (Long.parseLong(id.getAttribute("exp_time")) < System.currentTimeMillis() / 1000) {
                throw new ServiceError(600, "ValidacionDeToken: Token vencido");
            }
            if (!service.equals(login.getAttribute("service"))) {
                throw new ServiceError(600, "ValidacionDeToken: El token no es para el servicio " + service);
            }
            if (cuit == null || !cuit.equals(relation.getAttribute("key"))) {
                throw new ServiceError(600, "ValidacionDeToken: No apareció CUIT en lista de relaciones: " + cuit);
            }
            return cuit;
        } catch (ServiceError e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceError(600, "ValidacionDeToken: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ WSFE

    String wsfe(String name, Element op) {
        StringBuilder result = new StringBuilder();
        StringBuilder errors = new StringBuilder();
        if (name.equals("FEDummy")) {
            // Always answers OK and needs no token; AFIP's FEDummy reports the real state of its
            // application, database and authentication servers.
            return wrapFe(name, "<AppServer>OK</AppServer><DbServer>OK</DbServer><AuthServer>OK</AuthServer>");
        }
        try {
            Element auth = child(op, "Auth");
            String cuit = authorize(text(auth, "Token"), text(auth, "Sign"), text(auth, "Cuit"), "wsfe");
            switch (name) {
                case "FECAEASolicitar": {
                    int period = Integer.parseInt(text(op, "Periodo"));
                    short order = Short.parseShort(text(op, "Orden"));
                    if (caeas.containsKey(cuit + "/" + period + "/" + order)) {
                        throw new ServiceError(15008, "Ya existe un CAEA otorgado para el periodo " + period + " orden " + order);
                    }
                    result.append("<ResultGet>").append(feCaea(grant(cuit, period, order))).append("</ResultGet>");
                    break;
                }
                case "FECAEAConsultar": {
                    Caea caea = caeas.get(cuit + "/" + text(op, "Periodo") + "/" + text(op, "Orden"));
                    if (caea == null) {
                        throw new ServiceError(602, "Sin Resultados: no hay CAEA otorgado para el periodo y orden");
                    }
                    result.append("<ResultGet>").append(feCaea(caea)).append("</ResultGet>");
                    break;
                }
                case "FECAEARegInformativo":
                    result.append(feInform(cuit, child(op, "FeCAEARegInfReq")));
                    break;
                case "FECAEASinMovimientoInformar": {
                    int pos = Integer.parseInt(text(op, "PtoVta"));
                    Caea caea = caea(cuit, text(op, "CAEA"));
                    result.append(el("CAEA", text(op, "CAEA"))).append(el("PtoVta", pos));
                    String error = unusedError(cuit, caea, pos);
                    if (error == null) {
                        caea.unusedPointsOfSale.add(pos);
                        result.append(el("Resultado", "A"));
                    } else {
                        result.append(el("Resultado", "R"));
                        errors.append(err(1009, error));
                    }
                    result.append(el("FchProceso", LocalDate.now(ZONE).format(YMD)));
                    break;
                }
                case "FEParamGetPtosVenta":
                    result.append("<ResultGet>");
                    // Every CUIT gets the same points of sale, the ones given on the command line,
                    // and none is ever blocked or closed; AFIP lists only the points the CUIT has
                    // registered, each with its real state.
                    pointsOfSale.forEach((nro, type) -> result.append("<PtoVenta>").append(el("Nro", nro))
                            .append(el("EmisionTipo", type)).append(el("Bloqueado", "N")).append(el("FchBaja", "NULL"))
                            .append("</PtoVenta>"));
                    result.append("</ResultGet>");
                    break;
                case "FECompUltimoAutorizado": {
                    int pos = Integer.parseInt(text(op, "PtoVta"));
                    int type = Integer.parseInt(text(op, "CbteTipo"));
                    result.append(el("PtoVta", pos)).append(el("CbteTipo", type)).append(el("CbteNro", last(cuit, pos, type)));
                    break;
                }
                case "FECompTotXRequest":
                    result.append(el("RegXReq", 250));
                    break;
                default:
                    // FECAESolicitar and the parameter queries other than FEParamGetPtosVenta,
                    // which AFIP provides, are not served and get a SOAP fault instead of an
                    // answer with Errors.
                    throw new Fault("soap:Client", "Operación no provista por el reemplazo: " + name);
            }
        } catch (ServiceError e) {
            errors.append(err(e.code, e.getMessage()));
        }
        if (errors.length() > 0) {
            result.append("<Errors>").append(errors).append("</Errors>");
        }
        return wrapFe(name, result.toString());
    }

    static String wrapFe(String name, String result) {
        return "<" + name + "Response xmlns=\"http://ar.gov.afip.dif.FEV1/\"><" + name + "Result>" + result + "</" + name
                + "Result></" + name + "Response>";
    }

    static String err(int code, String msg) {
        return "<Err><Code>" + code + "</Code><Msg>" + esc(msg) + "</Msg></Err>";
    }

    static String feCaea(Caea caea) {
        return el("CAEA", caea.number) + el("Periodo", caea.period) + el("Orden", caea.order)
                + el("FchVigDesde", caea.from.format(YMD)) + el("FchVigHasta", caea.to.format(YMD))
                + el("FchTopeInf", caea.maxInform.format(YMD)) + el("FchProceso", caea.processed.format(YMDHMS));
    }

    /** FECAEARegInformativo: each detail line checked in order; the first rejected one stops the rest. */
    String feInform(String cuit, Element request) {
        Element header = child(request, "FeCabReq");
        List<Element> details = children(child(request, "FeDetReq"), "FECAEADetRequest");
        int pos = Integer.parseInt(text(header, "PtoVta"));
        int type = Integer.parseInt(text(header, "CbteTipo"));
        if (Integer.parseInt(text(header, "CantReg")) != details.size()) {
            throw new ServiceError(10001, "CantReg no coincide con la cantidad de comprobantes informados");
        }
        if (!"CAEA".equals(pointsOfSale.get(pos))) {
            throw new ServiceError(10004, "El punto de venta " + pos + " no está habilitado para CAEA");
        }
        StringBuilder lines = new StringBuilder();
        int accepted = 0;
        boolean rejected = false;
        for (Element d : details) {
            if (rejected) {
                break;
            }
            long from = Long.parseLong(text(d, "CbteDesde"));
            StringBuilder obs = new StringBuilder();
            try {
                Caea caea = caea(cuit, text(d, "CAEA"));
                LocalDate date = LocalDate.parse(text(d, "CbteFch"), YMD);
                if (date.isBefore(caea.from) || date.isAfter(caea.to)) {
                    throw new ServiceError(10018, "La fecha del comprobante no está dentro de la vigencia del CAEA");
                }
                if (from != last(cuit, pos, type) + 1 || Long.parseLong(text(d, "CbteHasta")) != from) {
                    throw new ServiceError(10016, "El número del comprobante no se corresponde con el próximo a informar: "
                            + (last(cuit, pos, type) + 1));
                }
                BigDecimal sum = amount(d, "ImpTotConc").add(amount(d, "ImpNeto")).add(amount(d, "ImpOpEx"))
                        .add(amount(d, "ImpTrib")).add(amount(d, "ImpIVA"));
                if (sum.compareTo(amount(d, "ImpTotal")) != 0) {
                    throw new ServiceError(10048, "ImpTotal debe ser la suma de ImpTotConc, ImpNeto, ImpOpEx, ImpTrib e ImpIVA");
                }
                BigDecimal iva = BigDecimal.ZERO;
                for (Element a : children(child(d, "Iva"), "AlicIva")) {
                    iva = iva.add(amount(a, "Importe"));
                }
                if (child(d, "Iva") != null && iva.subtract(amount(d, "ImpIVA")).abs().compareTo(new BigDecimal("0.01")) > 0) {
                    throw new ServiceError(10051, "La suma de los importes de Iva no coincide con ImpIVA");
                }
                Receipt receipt = new Receipt();
                receipt.caea = caea.number;
                receipt.pointOfSale = pos;
                receipt.type = type;
                receipt.number = from;
                receipt.xml = xml(d);
                receipts.put(key(cuit, pos, type, from), receipt);
                accepted++;
                lines.append("<FECAEADetResponse>").append(detail(d)).append(el("Resultado", "A")).append("</FECAEADetResponse>");
            } catch (ServiceError e) {
                rejected = true;
                obs.append("<Obs><Code>").append(e.code).append("</Code><Msg>").append(esc(e.getMessage())).append("</Msg></Obs>");
                lines.append("<FECAEADetResponse>").append(detail(d)).append(el("Resultado", "R"))
                        .append("<Observaciones>").append(obs).append("</Observaciones></FECAEADetResponse>");
            }
        }
        String result = accepted == details.size() ? "A" : accepted == 0 ? "R" : "P";
        return "<FeCabResp>" + el("Cuit", cuit) + el("PtoVta", pos) + el("CbteTipo", type)
                + el("FchProceso", LocalDateTime.now(ZONE).format(YMDHMS)) + el("CantReg", details.size())
                + el("Resultado", result) + "</FeCabResp><FeDetResp>" + lines + "</FeDetResp>";
    }

    static String detail(Element d) {
        return el("Concepto", text(d, "Concepto")) + el("DocTipo", text(d, "DocTipo")) + el("DocNro", text(d, "DocNro"))
                + el("CbteDesde", text(d, "CbteDesde")) + el("CbteHasta", text(d, "CbteHasta"))
                + el("CbteFch", text(d, "CbteFch")) + el("CAEA", text(d, "CAEA"));
    }

    static BigDecimal amount(Element e, String name) {
        String value = text(e, name);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    // ------------------------------------------------------------------ WSMTXCA

    String wsmtxca(String name, Element op) throws Exception {
        String operation = name.endsWith("Request") ? name.substring(0, name.length() - "Request".length()) : name;
        StringBuilder result = new StringBuilder();
        if (operation.equals("dummy")) {
            // Always answers OK and needs no token, whatever the state of anything; AFIP's dummy
            // reports its real servers.
            return wrapMtx(operation, "<appserver>OK</appserver><authserver>OK</authserver><dbserver>OK</dbserver>");
        }
        try {
            Element auth = child(op, "authRequest");
            String cuit = authorize(text(auth, "token"), text(auth, "sign"), text(auth, "cuitRepresentada"), "wsmtxca");
            switch (operation) {
                case "solicitarCAEA": {
                    Element request = child(op, "solicitudCAEA");
                    int period = Integer.parseInt(text(request, "periodo"));
                    short order = Short.parseShort(text(request, "orden"));
                    if (caeas.containsKey(cuit + "/" + period + "/" + order)) {
                        throw new ServiceError(604, "Ya existe un CAEA otorgado para el período " + period + " y orden " + order);
                    }
                    result.append(mtxCaea(grant(cuit, period, order)));
                    break;
                }
                case "consultarCAEA":
                    result.append(mtxCaea(caea(cuit, text(op, "CAEA"))));
                    break;
                case "consultarCAEAEntreFechas": {
                    LocalDate from = LocalDate.parse(text(op, "fechaDesde"));
                    LocalDate to = LocalDate.parse(text(op, "fechaHasta"));
                    result.append("<arrayCAEAResponse>");
                    for (Caea caea : caeas.values()) {
                        if (caea.cuit.equals(cuit) && !caea.to.isBefore(from) && !caea.from.isAfter(to)) {
                            result.append(mtxCaea(caea));
                        }
                    }
                    result.append("</arrayCAEAResponse>");
                    break;
                }
                case "informarComprobanteCAEA":
                    result.append(mtxInform(cuit, child(op, "comprobanteCAEARequest")));
                    break;
                case "consultarComprobante": {
                    Element request = child(op, "consultaComprobanteRequest");
                    Receipt receipt = receipts.get(key(cuit, Integer.parseInt(text(request, "numeroPuntoVenta")),
                            Integer.parseInt(text(request, "codigoTipoComprobante")), Long.parseLong(text(request, "numeroComprobante"))));
                    if (receipt == null) {
                        throw new ServiceError(1102, "No existe el comprobante consultado");
                    }
                    result.append(receipt.xml.replaceFirst("^<comprobanteCAEARequest", "<comprobante")
                            .replaceFirst("</comprobanteCAEARequest>$", "</comprobante>"));
                    break;
                }
                case "consultarUltimoComprobanteAutorizado": {
                    Element request = child(op, "consultaUltimoComprobanteAutorizadoRequest");
                    result.append(el("numeroComprobante", last(cuit, Integer.parseInt(text(request, "numeroPuntoVenta")),
                            Integer.parseInt(text(request, "codigoTipoComprobante")))));
                    break;
                }
                case "consultarPuntosVenta":
                case "consultarPuntosVentaCAE":
                case "consultarPuntosVentaCAEA": {
                    String wanted = operation.endsWith("CAEA") ? "CAEA" : operation.endsWith("CAE") ? "CAE" : null;
                    result.append("<arrayPuntosVenta>");
                    pointsOfSale.forEach((nro, type) -> {
                        if (wanted == null || wanted.equals(type)) {
                            result.append("<puntoVenta>").append(el("numeroPuntoVenta", nro)).append(el("bloqueado", "N")).append("</puntoVenta>");
                        }
                    });
                    result.append("</arrayPuntosVenta>");
                    break;
                }
                case "consultarPtosVtaCAEANoInformados": {
                    Caea caea = caea(cuit, text(op, "CAEA"));
                    result.append("<arrayPuntosVenta>");
                    pointsOfSale.forEach((nro, type) -> {
                        if ("CAEA".equals(type) && unusedError(cuit, caea, nro) == null) {
                            result.append("<puntoVenta>").append(el("numeroPuntoVenta", nro)).append(el("bloqueado", "N")).append("</puntoVenta>");
                        }
                    });
                    result.append("</arrayPuntosVenta>");
                    break;
                }
                case "informarCAEANoUtilizado": {
                    Caea caea = caea(cuit, text(op, "CAEA"));
                    for (Receipt r : receipts.values()) {
                        if (r.caea.equals(caea.number)) {
                            throw new ServiceError(1009, "El CAEA " + caea.number + " tiene comprobantes informados");
                        }
                    }
                    if (caea.informedUnused) {
                        throw new ServiceError(1010, "El CAEA " + caea.number + " ya fue informado como no utilizado");
                    }
                    caea.informedUnused = true;
                    result.append(el("CAEA", caea.number)).append(el("resultado", "A"))
                            .append(el("fechaProceso", OffsetDateTime.now(ZONE)));
                    break;
                }
                case "informarCAEANoUtilizadoPtoVta": {
                    Caea caea = caea(cuit, text(op, "CAEA"));
                    int pos = Integer.parseInt(text(op, "numeroPuntoVenta"));
                    String error = unusedError(cuit, caea, pos);
                    if (error != null) {
                        throw new ServiceError(1009, error);
                    }
                    caea.unusedPointsOfSale.add(pos);
                    result.append(el("CAEA", caea.number)).append(el("numeroPuntoVenta", pos)).append(el("resultado", "A"))
                            .append(el("fechaProceso", OffsetDateTime.now(ZONE)));
                    break;
                }
                default:
                    // autorizarComprobante (authorization with CAE), which AFIP's WSMTXCA
                    // provides, is not served and gets a SOAP fault.
                    throw new Fault("soapenv:Client", "Operación no provista por el reemplazo: " + operation);
            }
        } catch (ServiceError e) {
            result.append("<arrayErrores><codigoDescripcion>").append(el("codigo", e.code))
                    .append(el("descripcion", e.getMessage())).append("</codigoDescripcion></arrayErrores>");
        }
        return wrapMtx(operation, result.toString());
    }

    static String wrapMtx(String operation, String result) {
        return "<ns2:" + operation + "Response xmlns:ns2=\"http://impl.service.wsmtxca.afip.gov.ar/service/\">" + result
                + "</ns2:" + operation + "Response>";
    }

    static String mtxCaea(Caea caea) {
        return "<CAEAResponse>" + el("CAEA", caea.number) + el("periodo", caea.period) + el("orden", caea.order)
                + el("fechaDesde", caea.from) + el("fechaHasta", caea.to) + el("fechaTopeInforme", caea.maxInform)
                + el("fechaProceso", caea.processed.atZone(ZONE).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)) + "</CAEAResponse>";
    }

    /** informarComprobanteCAEA: the receipt must be the next of its type and point and add up. */
    String mtxInform(String cuit, Element c) {
        int pos = Integer.parseInt(text(c, "numeroPuntoVenta"));
        int type = Integer.parseInt(text(c, "codigoTipoComprobante"));
        long number = Long.parseLong(text(c, "numeroComprobante"));
        if (!"CAEA".equals(pointsOfSale.get(pos))) {
            throw new ServiceError(1001, "El punto de venta " + pos + " no está habilitado para CAEA");
        }
        Caea caea = caea(cuit, text(c, "codigoAutorizacion"));
        if (receipts.containsKey(key(cuit, pos, type, number))) {
            throw new ServiceError(703, "El comprobante " + type + "-" + pos + "-" + number + " ya fue informado");
        }
        if (number != last(cuit, pos, type) + 1) {
            throw new ServiceError(1502, "El número de comprobante debe ser el próximo a informar: " + (last(cuit, pos, type) + 1));
        }
        LocalDate date = LocalDate.parse(text(c, "fechaEmision").substring(0, 10));
        if (date.isBefore(caea.from) || date.isAfter(caea.to)) {
            throw new ServiceError(1503, "La fecha de emisión no está dentro de la vigencia del CAEA");
        }
        BigDecimal iva = BigDecimal.ZERO;
        for (Element s : children(child(c, "arraySubtotalesIVA"), "subtotalIVA")) {
            iva = iva.add(amount(s, "importe"));
        }
        BigDecimal expected = amount(c, "importeSubtotal").add(amount(c, "importeOtrosTributos")).add(iva);
        if (expected.subtract(amount(c, "importeTotal")).abs().compareTo(new BigDecimal("0.02")) > 0) {
            throw new ServiceError(1410, "importeTotal debe ser importeSubtotal más importeOtrosTributos más los subtotales de IVA");
        }
        Receipt receipt = new Receipt();
        receipt.caea = caea.number;
        receipt.pointOfSale = pos;
        receipt.type = type;
        receipt.number = number;
        receipt.xml = xml(c);
        receipts.put(key(cuit, pos, type, number), receipt);
        return el("resultado", "A") + el("fechaProceso", OffsetDateTime.now(ZONE)) + "<comprobanteCAEAResponse>"
                + el("CUIT", cuit) + el("CAEA", caea.number) + el("numeroPuntoVenta", pos) + el("numeroComprobante", number)
                + el("codigoTipoComprobante", type) + "</comprobanteCAEAResponse>";
    }

    // ------------------------------------------------------------------ bookkeeping

    /** A new CAEA for the half month: order 1 is days 1 to 15, order 2 from 16 to the month's end. */
    Caea grant(String cuit, int period, short order) {
        // Any well-formed period and order is granted whatever today's date is, unlike AFIP, which
        // takes a half month's CAEA request only within set dates.
        if (order != 1 && order != 2 || period / 100 < 2000 || period % 100 < 1 || period % 100 > 12) {
            throw new ServiceError(15006, "Periodo u orden inválidos");
        }
        LocalDate month = LocalDate.of(period / 100, period % 100, 1);
        Caea caea = new Caea();
        caea.cuit = cuit;
        caea.period = period;
        caea.order = order;
        caea.from = order == 1 ? month : month.withDayOfMonth(16);
        caea.to = order == 1 ? month.withDayOfMonth(15) : month.withDayOfMonth(month.lengthOfMonth());
        caea.maxInform = caea.to.plusDays(8);
        caea.processed = LocalDateTime.now(ZONE).withNano(0);
        caea.number = String.format("3%06d%d%06d", period, order, (Long.parseLong(cuit) + caeaSequence.getAndIncrement()) % 1000000);
        caeas.put(cuit + "/" + period + "/" + order, caea);
        return caea;
    }

    Caea caea(String cuit, String number) {
        for (Caea caea : caeas.values()) {
            if (caea.cuit.equals(cuit) && caea.number.equals(number)) {
                return caea;
            }
        }
        throw new ServiceError(1006, "El CAEA " + number + " no existe para la CUIT " + cuit);
    }

    /** Why the CAEA can not be informed as unused at the point of sale, or null if it can. */
    String unusedError(String cuit, Caea caea, int pos) {
        if (!"CAEA".equals(pointsOfSale.get(pos))) {
            return "El punto de venta " + pos + " no está habilitado para CAEA";
        }
        if (caea.unusedPointsOfSale.contains(pos)) {
            return "El CAEA ya fue informado sin movimiento para el punto de venta " + pos;
        }
        for (Receipt r : receipts.values()) {
            if (r.caea.equals(caea.number) && r.pointOfSale == pos) {
                return "El CAEA tiene comprobantes informados en el punto de venta " + pos;
            }
        }
        return null;
    }

    /**
     * Counts only receipts informed here under a CAEA, so a CAE point of sale always answers 0;
     * AFIP answers the last receipt it authorized or was informed of, CAE or CAEA.
     */
    long last(String cuit, int pos, int type) {
        long last = 0;
        for (Map.Entry<String, Receipt> e : receipts.entrySet()) {
            Receipt r = e.getValue();
            if (e.getKey().startsWith(cuit + "/") && r.pointOfSale == pos && r.type == type) {
                last = Math.max(last, r.number);
            }
        }
        return last;
    }

    static String key(String cuit, int pos, int type, long number) {
        return cuit + "/" + pos + "/" + type + "/" + number;
    }

    static String cuitOf(X500Name name) {
        for (RDN rdn : name.getRDNs(BCStyle.SERIALNUMBER)) {
            String value = rdn.getFirst().getValue().toString();
            if (value.startsWith("CUIT ")) {
                return value.substring(5).trim();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static boolean verify(PublicKey key, byte[] content, byte[] signed) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update(content);
        return signature.verify(signed);
    }

    static byte[] unpem(String pem) throws Exception {
        try (PemReader reader = new PemReader(new StringReader(pem))) {
            PemObject object = reader.readPemObject();
            if (object == null) {
                throw new IllegalArgumentException("not PEM");
            }
            return object.getContent();
        }
    }

    static String xml(Element e) {
        try {
            StringWriter writer = new StringWriter();
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(writer));
            return writer.toString().replaceAll(" xmlns(:\\w+)?=\"[^\"]*\"", "");
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element child(Element parent, String name) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new Fault("soapenv:Client", "empty body");
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

}
