/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning cipher bytes into
 * single-line Base64 and back. Both directions build their Cipher through cipher(), so the key
 * bytes and the IV taken from them match on each side.
 */
package com.priterio.mbizlib;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 bytes of the key (32 bytes give AES-256) and the first 16
 * of them as IV. Cipher text travels as Base64 without line breaks.
 */
public class AES256Cipher {

	public static String AES_Encode(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		// PKCS5 padding always adds 1 to 16 bytes. A 5-byte text gives 16 cipher bytes, which is
		// 24 Base64 characters. A 16-byte text gives 32 cipher bytes, which is 44 characters.
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String AES_Decode(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		// Base64.decode throws IllegalArgumentException on malformed input. A wrong key or altered
		// text usually ends in BadPaddingException from doFinal.
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(str, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		// The key's UTF-8 byte length sets the AES size: 16, 24 or 32 bytes. Any other length
		// makes init throw InvalidKeyException.
		byte[] keyData = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is the first 16 key bytes, so encode and decode derive the same IV from the key
		// alone.
		cipher.init(mode, new SecretKeySpec(keyData, "AES"), new IvParameterSpec(Arrays.copyOf(keyData, 16)));
		return cipher;
	}
}
