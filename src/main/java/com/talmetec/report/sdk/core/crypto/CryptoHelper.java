package com.talmetec.report.sdk.core.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/** Crypto state of the encrypted reports (type 5): the session key, the IV source, and any set-up error. */
public class CryptoHelper {
    /**
     * The server must unwrap with this same padding, or the key won't come out.
     */
    public static final String WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    public Exception initError;
    public final KeyProvider keyProvider = new KeyProvider();
    public final SecureRandom random = new SecureRandom();

    private CryptoHelper() {
        try {
            // A failing prepare() doesn't stop construction. The error stays in initError for
            // callers to check.
            CryptoConfig.prepare();
        } catch (Exception e) {
            initError = e;
        }
    }

    public static class Holder {
        /**
         * Made, and so the key loaded, on the first getInstance().
         */
        private static final CryptoHelper INSTANCE = new CryptoHelper();

        public static CryptoHelper getInstance() {
            return INSTANCE;
        }
    }

    /** One AES-128 key for the process, made on first use and wrapped once with the server key. */
    public static class KeyProvider {
        private EncryptionKey key;

        public synchronized EncryptionKey getKey() throws GeneralSecurityException {
            // Synchronized, so concurrent first callers get one key and RSA wraps it only once.
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                EncryptionKey made = new EncryptionKey();
                made.secretKey = generator.generateKey();
                Cipher rsa = Cipher.getInstance(WRAP);
                rsa.init(Cipher.WRAP_MODE, CryptoConfig.serverKey);
                made.wrappedKey = rsa.wrap(made.secretKey);
                key = made;
            }
            return key;
        }
    }
}
