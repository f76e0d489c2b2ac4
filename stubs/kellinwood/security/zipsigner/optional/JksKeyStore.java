// Stand-in for the zip signer's JksKeyStore: a java.security.KeyStore backed by the JDK's own "JKS" keystore (which also reads PKCS12).
package kellinwood.security.zipsigner.optional;

import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public class JksKeyStore extends KeyStore {

    public JksKeyStore() throws NoSuchAlgorithmException {
        this(Security.getProviders("KeyStore.JKS")[0].getService("KeyStore", "JKS"));
    }

    private JksKeyStore(Provider.Service service) throws NoSuchAlgorithmException {
        super((KeyStoreSpi) service.newInstance(null), service.getProvider(), "JKS");
    }
}
