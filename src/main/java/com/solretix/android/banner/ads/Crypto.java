/*
 * Makes a 128-bit AES key by hashing the key string with SHA-256 and keeping 16 bytes. It then
 * encrypts the UTF-8 text with PKCS5 padding and joins the IV and the ciphertext as Base64 without
 * line breaks.
 */
package com.solretix.android.banner.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES in CBC mode under the first 16 bytes of the key's SHA-256; the output is "iv:ciphertext" in Base64. */
class Crypto {
	static String encrypt(String text, String key) {
		try {
			byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// No IV is given, so the cipher makes a random one, which getIV returns below; the
			// same text encrypts differently each time.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Security errors come out unchecked.
			throw new IllegalStateException(e);
		}
	}
}
