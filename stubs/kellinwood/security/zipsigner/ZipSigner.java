// Stand-in for the zip signer's ZipSigner: JAR-signs a zip (APK) through the JDK's jdk.security.jarsigner API, with a bundled test key or a given keystore.
package kellinwood.security.zipsigner;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public class ZipSigner {

    /** The bundled test key: testkey.jks next to this class, alias testkey, store and key password "android". */
    private static final String TEST_KEYSTORE = "testkey.jks";
    private static final String TEST_ALIAS = "testkey";
    private static final char[] TEST_PASSWORD = "android".toCharArray();

    private String keymode;

    public void setKeymode(String keymode) {
        this.keymode = keymode;
    }

    /** Signs with the bundled test key; "auto-testkey" is the only key mode this stand-in knows. */
    public void signZip(String inputPath, String outputPath) throws Exception {
        if (!"auto-testkey".equals(keymode)) {
            throw new IllegalStateException("Unsupported key mode: " + keymode);
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = ZipSigner.class.getResourceAsStream(TEST_KEYSTORE)) {
            keyStore.load(in, TEST_PASSWORD);
        }
        sign(keyStore, TEST_ALIAS, TEST_PASSWORD, "SHA256withRSA", inputPath, outputPath);
    }

    public void signZip(URL keystoreUrl, String keystoreType, char[] keystorePw, String alias, char[] keyPw,
                        String signatureAlgorithm, String inputPath, String outputPath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(keystoreType);
        try (InputStream in = keystoreUrl.openStream()) {
            keyStore.load(in, keystorePw);
        }
        sign(keyStore, alias, keyPw, signatureAlgorithm, inputPath, outputPath);
    }

    private static void sign(KeyStore keyStore, String alias, char[] keyPw, String signatureAlgorithm,
                             String inputPath, String outputPath) throws Exception {
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, keyPw);
        CertPath certPath = CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(keyStore.getCertificateChain(alias)));
        // The digest follows the signature algorithm's hash, under the names Android's jar verifier reads:
        // SHA1withRSA writes SHA1-Digest, SHA256withRSA SHA-256-Digest.
        String hash = signatureAlgorithm.toUpperCase().split("WITH")[0];
        String digest = hash.equals("SHA1") ? hash : hash.replace("SHA", "SHA-");
        JarSigner signer = new JarSigner.Builder(key, certPath)
                .digestAlgorithm(digest)
                .signatureAlgorithm(signatureAlgorithm)
                .build();
        try (ZipFile zip = new ZipFile(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
            signer.sign(zip, out);
        }
    }
}
