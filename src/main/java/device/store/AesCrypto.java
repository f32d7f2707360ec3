/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding. The key comes from
 * hashing a string seed with SHA-256, and the IV is fixed. The same key string therefore always
 * turns the same plaintext into the same bytes, and decrypt reverses encrypt only when both calls
 * get the same key string.
 */
package device.store;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	/**
	 * One IV is shared by both directions, so bytes written by encrypt decrypt correctly here.
	 */
	public final static byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	public static String decrypt(String key, byte[] data) throws GeneralSecurityException {
		try {
			SecretKeySpec keySpec = AesCrypto.deriveKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(zeroIv));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			// The encoding failure is wrapped so that callers handle a single checked exception
			// type.
			throw new GeneralSecurityException(e);
		}
	}

	// The AES key is the SHA-256 digest of the seed
	public static SecretKeySpec deriveKey(String seed) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// Hashing the UTF-8 bytes makes the key depend only on the seed's characters. Any seed
		// length gives a 32-byte digest, which makes the key AES-256.
		byte[] bytes = seed.getBytes("UTF-8");
		digest.update(bytes, 0, bytes.length);
		return new SecretKeySpec(digest.digest(), "AES");
	}

	public static byte[] encrypt(String key, String plainText) throws GeneralSecurityException {
		try {
			SecretKeySpec keySpec = AesCrypto.deriveKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(zeroIv));
			// doFinal pads the input to a multiple of 16 bytes. A 5-byte string, for example,
			// becomes 16 bytes of ciphertext.
			return cipher.doFinal(plainText.getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e);
		}
	}
}
