/*
 * Demonstrates DSA signatures from the command line. main creates two 1024-bit key pairs and signs
 * two messages that differ only in one letter's case with each private key. It then prints whether
 * each signature verifies against each public key. sign and verify pass signatures as Base64 text
 * through Base64Codec and read the message bytes in the platform default charset.
 */
package ar.com.quabedex.license;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;

public class PruebaSha {

    public static void main(String[] args) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException, SignatureException, KeyStoreException, IOException, CertificateException {

        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
        keyGen.initialize(1024);
        KeyPair keypair1 = keyGen.genKeyPair();
        KeyPair keypair2 = keyGen.genKeyPair();

        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        String ksPassowrd = "KEYSTORE_PASSWORD";
        // Loading from a null stream creates an empty keystore of the default type.
        ks.load(null, ksPassowrd.toCharArray());     

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keypair1.getPublic().getEncoded());
        // Prints the DER-encoded public key bytes decoded as text, which is not readable. The next
        // line prints the same bytes in Base64.
        System.out.println(new String(x509EncodedKeySpec.getEncoded()));
        System.out.println("Clave 1 publica: "+new String(Base64Codec.encode(keypair1.getPublic().getEncoded())));
        
        String M1 = "HOla que tal";
        String M2 = "Hola que tal";

        // DSA signing is randomized, so signing the same message twice gives different text, yet
        // each result still verifies.
        String firmaM1C1 = sign(M1, keypair1.getPrivate());
        String firmaM2C1 = sign(M2, keypair1.getPrivate());
        String firmaM1C2 = sign(M1, keypair2.getPrivate());
        String firmaM2C2 = sign(M2, keypair2.getPrivate());

        System.out.println("firmaM1C1 : " + firmaM1C1);
        System.out.println("firmaM2C1 : " + firmaM2C1);
        System.out.println("firmaM1C2 : " + firmaM1C2);
        System.out.println("firmaM2C2 : " + firmaM2C2);

        // A check can only succeed when the public key belongs to the pair that signed and the
        // message is the one that was signed. Of these eight checks, that holds for M1C1 with key
        // 1, M1C2 with key 2, M2C1 with key 1 and M2C2 with key 2.
        System.out.println(  "Validar firmaM1C1 con clave 1: " + verify(firmaM1C1, M1, keypair1.getPublic()));
        System.out.println(  "Validar firmaM1C1 con clave 2: " + verify(firmaM1C1, M1, keypair2.getPublic()));
        System.out.println(  "Validar firmaM1C2 con clave 1: " + verify(firmaM1C2, M1, keypair1.getPublic()));
        System.out.println(  "Validar firmaM1C2 con clave 2: " + verify(firmaM1C2, M1, keypair2.getPublic()));
        System.out.println(  "Validar firmaM2C1 con clave 1: " + verify(firmaM2C1, M2, keypair1.getPublic()));
        System.out.println(  "Validar firmaM2C1 con clave 2: " + verify(firmaM2C1, M2, keypair2.getPublic()));
        System.out.println(  "Validar firmaM2C2 con clave 1: " + verify(firmaM2C2, M2, keypair1.getPublic()));
        System.out.println(  "Validar firmaM2C2 con clave 2: " + verify(firmaM2C2, M2, keypair2.getPublic()));
        // This checks a signature made over M2 against M1, so the differing letter case alone
        // makes it fail.
        System.out.println(  "Cruzado: " + verify(firmaM2C2, M1, keypair2.getPublic()));
    }
    public static String sign(String message,PrivateKey key) throws NoSuchAlgorithmException,InvalidKeyException,SignatureException{
        // The algorithm name "DSA" selects SHA1withDSA, so the message is hashed with SHA-1 before
        // signing.
        Signature signature = Signature.getInstance("DSA");
        signature.initSign(key);
        signature.update(message.getBytes());
        return new String(Base64Codec.encode(signature.sign()));
    } 
    public static boolean verify(String signatureText,String message,PublicKey key) throws NoSuchAlgorithmException,InvalidKeyException,SignatureException{
        Signature signature = Signature.getInstance("DSA");
        signature.initVerify(key);
        signature.update(message.getBytes());
        // This reverses the Base64 encoding done in sign, so only text produced by sign, or
        // equivalent Base64, decodes to a signature.
        byte[] signatureBytes = Base64Codec.decode(signatureText);
        return signature.verify(signatureBytes);
    }     
}
