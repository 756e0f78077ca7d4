/*
 * Decrypts Base64 AES/CBC/PKCS5Padding ciphertext with the key and IV of a SecretKey and decodes
 * it in the given charset, giving null on any failure.
 */
package com.peltetor.sso.agt.cs;

import com.peltetor.sso.agt.cs.key.SecretKey;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherBlock {

	/**
	 * Base64 AES/CBC/PKCS5Padding 암호문 복호화, 복호화할 수 없으면 null
	 * 
	 * @param data
	 * @param encoding
	 * @param key
	 * @return
	 */
	public String decrypt(String data, String encoding, SecretKey key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws and
			// the method returns null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getKey(), "AES"), new IvParameterSpec(key.getIv()));
			// Malformed Base64 throws IllegalArgumentException, which the catch also turns into
			// null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(data)), encoding);
		} catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
			return null;
		}
	}
}
