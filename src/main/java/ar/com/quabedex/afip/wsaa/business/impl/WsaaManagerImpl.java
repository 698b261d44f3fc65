/*
 * Manages the company's standing with WSAA, in the order the steps need. initializeKeys creates an
 * RSA key pair, and buildCertificateRequest turns it into a signed PKCS#10 request.
 * updateCertificate stores the certificate that is issued, and login then uses key and certificate
 * to obtain a token and sign. Each step loads the company record from SetupDao afresh, and those
 * that change it save it back. The DER structures are built with Bouncy Castle ASN.1 classes and
 * signed with the JDK's SHA256withRSA, while keys and certificate are stored as PEM text.
 */
package ar.com.quabedex.afip.wsaa.business.impl;

import ar.com.quabedex.afip.soap.AfipEndpoints;
import ar.com.quabedex.afip.soap.SoapClient;
import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.business.api.WsaaManager;
import ar.com.quabedex.afip.wsaa.data.api.CompanyInfo;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;
import ar.com.quabedex.afip.wsaa.service.api.Credentials;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.annotation.Nonnull;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;
import org.w3c.dom.Element;

/**
 * Keys, certificate request and login tickets of the company with the tax authority's WSAA. The
 * RSA keys and the certificate are kept with the company (SetupDao). A login signs a ticket request
 * (TRA) as CMS with the company key and certificate and sends it to loginCms.
 */
public class WsaaManagerImpl implements WsaaManager {

    /**
     * This is the namespace of the loginCms request element. The answer is read by local name and
     * does not depend on it.
     */
    private static final String NS = "http://wsaa.view.sua.dvadac.desein.afip.gov";

    private final SetupDao setupDao;
    private final AfipEndpoints endpoints;

    @Inject
    public WsaaManagerImpl(SetupDao setupDao, AfipEndpoints endpoints) {
        this.setupDao = setupDao;
        this.endpoints = endpoints;
    }

    @Override
    public void initializeKeys() {
        // Any stored keys are overwritten, so a certificate issued for the old pair no longer
        // matches the new private key.
        CompanyInfo company = setupDao.loadCompanyInfo();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            // Java encodes RSA public keys as X.509 SubjectPublicKeyInfo and private keys as
            // PKCS#8. These are the forms that publicKey and privateKey parse back.
            company.setPublicKey(pem("PUBLIC KEY", keys.getPublic().getEncoded()));
            company.setPrivateKey(pem("PRIVATE KEY", keys.getPrivate().getEncoded()));
        } catch (IOException | GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
        setupDao.saveCompanyInfo(company);
    }

    /**
     * PKCS#10 request in PEM for the company keys, with the subject the tax authority asks for:
     * country, company name, alias as common name and "CUIT nnnnnnnnnnn" as serial number.
     */
    @Override
    public String buildCertificateRequest() {
        CompanyInfo company = setupDao.loadCompanyInfo();
        // Keys must exist first, created by initializeKeys.
        Preconditions.checkState(!Strings.isNullOrEmpty(company.getPrivateKey()), "The company has no keys");
        try {
            X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE)
                    .addRDN(BCStyle.C, "AR")
                    .addRDN(BCStyle.O, company.getName())
                    .addRDN(BCStyle.CN, Strings.isNullOrEmpty(company.getAlias()) ? company.getName() : company.getAlias())
                    .addRDN(BCStyle.SERIALNUMBER, "CUIT " + cuit(company));
            // The empty DERSet fills the request's attributes field, which is present even with no
            // attributes.
            CertificationRequestInfo info = new CertificationRequestInfo(subject.build(),
                    SubjectPublicKeyInfo.getInstance(publicKey(company).getEncoded()), new DERSet());
            CertificationRequest request = new CertificationRequest(info,
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE),
                    new DERBitString(sign(privateKey(company), info.getEncoded(ASN1Encoding.DER))));
            return pem("CERTIFICATE REQUEST", request.getEncoded(ASN1Encoding.DER));
        } catch (IOException | GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void updateCertificate(@Nonnull String pem) {
        CompanyInfo company = setupDao.loadCompanyInfo();
        // The PEM is stored without being parsed here. A certificate that does not parse fails at
        // the next login, inside certificate().
        company.setCertificate(pem);
        setupDao.saveCompanyInfo(company);
    }

    @Override
    public Credentials login(@Nonnull Service service) {
        CompanyInfo company = setupDao.loadCompanyInfo();
        // Only the certificate is checked here. The private key is read from the same record.
        Preconditions.checkState(!Strings.isNullOrEmpty(company.getCertificate()), "The company has no certificate");
        byte[] cms;
        try {
            // Each login signs a fresh ticket request, so its times and uniqueId change on every
            // call.
            cms = signedTicketRequest(service, privateKey(company), certificate(company.getCertificate()));
        } catch (IOException | GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
        SoapClient client = new SoapClient(endpoints.getWsaaUrl(), endpoints.getTimeout());
        // The action is left empty, and the signed CMS travels Base64-encoded as in0.
        Element response = client.call("", "<loginCms xmlns=\"" + NS + "\">"
                + SoapClient.element("in0", Base64.getEncoder().encodeToString(cms)) + "</loginCms>");
        // loginCmsReturn carries the ticket as XML text, which is parsed again below. If it is
        // missing, the parse fails and is reported as an invalid login ticket.
        String ticket = SoapClient.text(response, "loginCmsReturn");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(ticket.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element credentials = SoapClient.child(root, "credentials");
            // The expiration is taken from header/expirationTime. WsaaTemplateFactory reuses these
            // credentials until a minute before that time.
            Date expiration = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(SoapClient.text(SoapClient.child(root, "header"), "expirationTime"))
                    .toGregorianCalendar().getTime();
            return new Credentials(SoapClient.text(credentials, "token"), SoapClient.text(credentials, "sign"), expiration);
        } catch (Exception ex) {
            throw new WebServiceException("Invalid login ticket: " + ex.getMessage(), ex);
        }
    }

    /**
     * The ticket request (TRA) for the service, valid from ten minutes ago to ten minutes ahead,
     * signed as CMS SignedData that carries the TRA and the certificate.
     */
    private byte[] signedTicketRequest(Service service, PrivateKey key, X509Certificate x509)
            throws IOException, GeneralSecurityException {
        // uniqueId is the time in whole seconds, so two logins within the same second send the
        // same id.
        long now = System.currentTimeMillis();
        String tra = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loginTicketRequest version=\"1.0\"><header>"
                + SoapClient.element("uniqueId", now / 1000)
                + SoapClient.element("generationTime", xmlTime(now - 600000))
                + SoapClient.element("expirationTime", xmlTime(now + 600000))
                + "</header>" + SoapClient.element("service", service.getId()) + "</loginTicketRequest>";
        byte[] content = tra.getBytes(StandardCharsets.UTF_8);
        // The JDK certificate is read again as a Bouncy Castle structure. That gives the issuer
        // and serial number for the signer and the form embedded in SignedData.
        Certificate certificate = Certificate.getInstance(x509.getEncoded());
        AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        // The SignerInfo has version 1 and no signed attributes, both null sets being attribute
        // sets. So the RSA signature covers the TRA bytes themselves, hashed with SHA-256.
        SignerInfo signer = new SignerInfo(new ASN1Integer(1),
                new IssuerAndSerialNumber(certificate.getIssuer(), certificate.getSerialNumber().getValue()),
                sha256, (ASN1Set) null,
                new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new DEROctetString(sign(key, content)), (ASN1Set) null);
        // The TRA is carried inside as data content, not detached, and the certificate set lets
        // the service check the signature. No revocation lists are included.
        SignedData signedData = new SignedData(new ASN1Integer(1), new DERSet(sha256),
                new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)),
                new DERSet(certificate), null, new DERSet(signer));
        return new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }

    private static String xmlTime(long millis) throws GeneralSecurityException {
        // The default time zone is used. toXMLFormat writes the offset, so the instant stays
        // unambiguous.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar).toXMLFormat();
        } catch (javax.xml.datatype.DatatypeConfigurationException ex) {
            // The exception is wrapped so it follows the callers' existing
            // GeneralSecurityException path.
            throw new GeneralSecurityException(ex);
        }
    }

    private static byte[] sign(PrivateKey key, byte[] content) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content);
        return signature.sign();
    }

    private static String cuit(CompanyInfo company) {
        Preconditions.checkState(!Strings.isNullOrEmpty(company.getCuit()), "The company has no CUIT");
        // Dashes are removed and the ends trimmed, so "11-22334455-6" becomes "11223344556".
        return company.getCuit().replace("-", "").trim();
    }

    private static PrivateKey privateKey(CompanyInfo company) throws IOException, GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unpem(company.getPrivateKey())));
    }

    private static PublicKey publicKey(CompanyInfo company) throws IOException, GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unpem(company.getPublicKey())));
    }

    private static X509Certificate certificate(String pem) throws IOException, GeneralSecurityException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(unpem(pem)));
    }

    private static String pem(String type, byte[] content) throws IOException {
        StringWriter writer = new StringWriter();
        try (PemWriter pemWriter = new PemWriter(writer)) {
            pemWriter.writeObject(new PemObject(type, content));
        }
        return writer.toString();
    }

    private static byte[] unpem(String pem) throws IOException {
        // Only the first PEM block is read. Text with no block raises IOException.
        try (PemReader reader = new PemReader(new StringReader(pem))) {
            PemObject object = reader.readPemObject();
            if (object == null) {
                throw new IOException("Not PEM");
            }
            return object.getContent();
        }
    }

}
