/*
 * Pairs the AES key bytes and IV that CipherBlock passes to the cipher.
 */
package com.peltetor.sso.agt.cs.key;

/**
 * AES 키와 IV
 */
public class SecretKey {
	private byte[] key;

	private byte[] iv;

	public SecretKey(byte[] key, byte[] iv) {
		this.key = key;
		this.iv = iv;
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
