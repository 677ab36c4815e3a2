/*
 * Builds a PKCS12 key store with the running JDK's keytool and copies its certificate into a
 * separate trust store. It then checks that SSLUtils loads each store into working key and trust
 * managers. The key pair must exist before the trust store is built, since its certificate is read
 * from the key store.
 */
package com.zenriza.runtime.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SSLUtilsTest {

	@Test
	void loadsKeyAndTrustStores(@TempDir Path dir) throws Exception {
		String keys = dir.resolve("keys.p12").toString();
		// keytool is taken from java.home so it matches the running JDK, and inheritIO sends its
		// output to the test console.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "me", "-keyalg", "RSA", "-dname", "CN=me", "-keystore", keys, "-storetype", "PKCS12",
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// Exit code 0 means the key store file was written, which every later step reads.
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			keyStore.load(in, "secret".toCharArray());
		}
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		// Loading with null initializes an empty store, which must happen before
		// setCertificateEntry.
		trustStore.load(null, null);
		trustStore.setCertificateEntry("me", keyStore.getCertificate("me"));
		String trust = dir.resolve("trust.p12").toString();
		try (FileOutputStream out = new FileOutputStream(trust)) {
			trustStore.store(out, "pass".toCharArray());
		}

		KeyManager[] keyManagers = SSLUtils.loadKeyStore(keys, "PKCS12", "secret");
		// The chain for alias me must start with the certificate whose subject is the name given
		// to keytool.
		assertEquals("CN=me", ((X509KeyManager) keyManagers[0]).getCertificateChain("me")[0].getSubjectX500Principal().getName());
		TrustManager[] trustManagers = SSLUtils.loadTrustStore(trust, "PKCS12", "pass");
		// The trust store holds a single certificate entry, so exactly one issuer is accepted.
		assertEquals(1, ((X509TrustManager) trustManagers[0]).getAcceptedIssuers().length);
		// A password that does not match the trust store must fail with IOException.
		assertThrows(IOException.class, () -> SSLUtils.loadTrustStore(trust, "PKCS12", "wrong"));
	}
}
