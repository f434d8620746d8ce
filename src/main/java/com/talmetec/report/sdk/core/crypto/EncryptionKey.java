package com.talmetec.report.sdk.core.crypto;

import javax.crypto.SecretKey;

/** The AES key that encrypts report packets, and the same key wrapped with the report server's RSA key. */
public class EncryptionKey {
    public SecretKey secretKey;
    /**
     * Made together with secretKey, and the two must always stay a pair.
     */
    public byte[] wrappedKey;
}
