package com.talmetec.report.sdk.core.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** The report server's RSA public key (X.509), which wraps the AES key of encrypted packets. */
public class CryptoConfig {
    static final String SERVER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtDEYySozI1XGryjV63HSHQHX/LOWHBxIEh20TRppRyqdhQo97TKROAkxJAmdiEDCa3PXaonYROv6LSlTnacrCaAU6OoFOv83ZzVVEwjnZDqNZanhmw5eebeZYIfStrfxrLvIOswZBGBNdQccq3omY4hH/ELV1r0tJJc+0dZBjO+xqMnDbQL0c83bpf0KNDL5hwq2+0xNNvcVTq1zI0saNyHAOr2iSKj4iEEvSlbh32iMLCjeOOQSf39zOH9qad9vhkoo6/t4UiDDIYCK3w6XDA3dujRgOBgdRwGv1Dc7V6XTb9W3RhMNDmP2nycglyzQ3UxiPEKJGtzOCOtnunzgxwIDAQAB";
    /**
     * Null until prepare() succeeds. KeyProvider wraps with it, so prepare() must come first.
     */
    static PublicKey serverKey;

    /** Loads the server key once; later calls return at once. */
    public static synchronized void prepare() throws GeneralSecurityException {
        if (serverKey == null) {
            // The constant is Base64 of an X.509 key. A bad one throws here and leaves serverKey
            // null.
            serverKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.DEFAULT)));
        }
    }
}
