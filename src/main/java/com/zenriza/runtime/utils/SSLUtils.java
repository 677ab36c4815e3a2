/*
 * Loads a keystore file of the given type with a password and turns its contents into JSSE trust
 * managers or key managers, using the platform's default factory algorithm. The two static methods
 * are independent, and each one opens its own stream and builds a fresh KeyStore.
 */
package com.zenriza.runtime.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {

	private SSLUtils() {
		// prevent instanciation
	}

	public static TrustManager[] loadTrustStore(String keyStoreFile, String keyStoreType, String keyStorePassword)
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		// The same char array checks the store's integrity on load and, for key managers, also
		// unlocks the private keys.
		char[] keystorepass = keyStorePassword.toCharArray();

		File keystoreFile = new File(keyStoreFile);

		KeyStore keyStore = KeyStore.getInstance(keyStoreType);

		keyStore.load(new FileInputStream(keystoreFile), keystorepass);

		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Every trusted certificate entry in the loaded store becomes a trust anchor for the
		// returned managers.
		trustManagerFactory.init(keyStore);

		return trustManagerFactory.getTrustManagers();
	}

	public static KeyManager[] loadKeyStore(String keyStoreFile, String keyStoreType, String keyStorePassword)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
			IOException {
		char[] keystorepass = keyStorePassword.toCharArray();

		File keystoreFile = new File(keyStoreFile);

		KeyStore keyStore = KeyStore.getInstance(keyStoreType);

		keyStore.load(new FileInputStream(keystoreFile), keystorepass);

		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// Private keys must share the store password, or init fails with
		// UnrecoverableKeyException.
		keyManagerFactory.init(keyStore, keystorepass);

		return keyManagerFactory.getKeyManagers();
	}
}
