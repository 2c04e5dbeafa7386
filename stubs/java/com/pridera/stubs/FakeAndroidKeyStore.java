/*
 * Imitates the AndroidKeyStore provider in memory: its key store and AES generator share the
 * static KEYS map, so every instance sees every key and keys vanish with the JVM, unlike Android,
 * where they persist on the device.
 */
package com.pridera.stubs;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device stand-in: an in-memory "AndroidKeyStore" JCA provider (a KeyStore and an AES
 * KeyGenerator). Robolectric has no Android key store, and CognitoCachingCredentialsProvider keeps
 * its key there.
 */
public final class FakeAndroidKeyStore extends Provider {
    static final Map<String, Key> KEYS = Collections.synchronizedMap(new HashMap<>());

    public FakeAndroidKeyStore() {
        super("AndroidKeyStore", 1.0, "fake AndroidKeyStore for tests");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null));
        putService(new Service(this, "KeyGenerator", "AES", AesGen.class.getName(), null, null));
    }
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new FakeAndroidKeyStore());
    }

    public static final class AesGen extends KeyGeneratorSpi {
        private String alias;
        @Override protected void engineInit(SecureRandom r) {}
        @Override protected void engineInit(AlgorithmParameterSpec p, SecureRandom r) { alias = ((KeyGenParameterSpec) p).getKeystoreAlias(); }
        @Override protected void engineInit(int keysize, SecureRandom r) {}
        /**
         * Always makes a 256-bit key whatever size the spec asks for, unlike Android, which
         * honours the key size in KeyGenParameterSpec.
         */
        @Override protected SecretKey engineGenerateKey() {
            byte[] b = new byte[32]; new SecureRandom().nextBytes(b);
            SecretKey k = new SecretKeySpec(b, "AES");
            if (alias != null) KEYS.put(alias, k);
            return k;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String a, char[] p) { return KEYS.get(a); }
        @Override public Certificate[] engineGetCertificateChain(String a) { return null; }
        @Override public Certificate engineGetCertificate(String a) { return null; }
        @Override public Date engineGetCreationDate(String a) { return new Date(); }
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String a) { KEYS.remove(a); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
        @Override public boolean engineIsCertificateEntry(String a) { return false; }
        @Override public String engineGetCertificateAlias(Certificate c) { return null; }
        @Override public void engineStore(OutputStream s, char[] p) {}
        @Override public void engineLoad(InputStream s, char[] p) {}
    }
}
