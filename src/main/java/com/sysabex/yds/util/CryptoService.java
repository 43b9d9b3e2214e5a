package com.sysabex.yds.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the payload of the services that take it encrypted: AES with the key shared with the
 * service, sent as Base64 text.
 */
public class CryptoService {

	private static final byte[] KEY = "YOUR_CRYPTO_KEY!".getBytes();

	/**
	 * Returns null when the text cannot be encrypted.
	 */
	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
