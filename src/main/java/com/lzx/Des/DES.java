/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and Base64-encodes the result, and does
 * the reverse for decryption. The public encrypt and decrypt each pass through a private one-line
 * wrapper into translate, which builds the key and the cipher anew on every call from the two
 * static fields. Any failure is printed and returned as null rather than thrown. main runs one
 * round trip and prints both results.
 */
package com.lzx.Des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {
	public static void main(String[] args) {
		String str = "xxxx";
		String strEn = encrypt(str);
		String strDe = decrypt(strEn);
		System.out.println(strEn);
		System.out.println(strDe);
	}

	private static String DESKey = "DES_KEY_";
	/**
	 * DES in CBC mode needs an 8-byte IV; decrypt can only undo encrypt while both use this same
	 * array.
	 */
	private static byte[] iv1 = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90,
			(byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
	private static byte[] desEncrypt(byte[] plainText) throws Exception {
		return translate(plainText, Cipher.ENCRYPT_MODE);
	}
	public static String encrypt(String str) {
		String encrypt = null;
		try {
			// getBytes() and the new String(data) in decrypt both use the platform default
			// charset, so a round trip only matches on one charset.
			byte[] data = str.getBytes();
			encrypt = base64Encode(desEncrypt(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypt;
	}

	private static String base64Encode(byte[] s) {
		if (s == null)
			return null;
		// Base64.DEFAULT adds line breaks to long output, and decoding with DEFAULT accepts them.
		return Base64.encodeToString(s, Base64.DEFAULT);
	}

	private static byte[] base64Decode(String s) {
		if (s == null)
			return null;
		return Base64.decode(s, Base64.DEFAULT);
	}

	public static String decrypt(String str) {
		String decrypt = null;
		try {
			// Text that is not valid Base64 makes decode throw; that is caught below and decrypt
			// returns null.
			byte[] data = base64Decode(str);
			data = desDecrypt(data);
			decrypt = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypt;
	}

	private static byte[] desDecrypt(byte[] plainText) throws Exception {
		return translate(plainText, Cipher.DECRYPT_MODE);
	}

	private static byte[] translate(byte[] plainText, int mode) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(iv1);

		// DESKeySpec takes the first 8 bytes of the key, so the key string must give at least 8
		// bytes.
		DESKeySpec dks = new DESKeySpec(DESKey.getBytes());
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// 按指定模式初始化密码器
		cipher.init(mode, key, iv);
		
		// PKCS5 always adds 1 to 8 padding bytes, so n input bytes encrypt to (n / 8 + 1) * 8
		// bytes: for example, 4 bytes give 8 and 8 bytes give 16.
		return cipher.doFinal(plainText);
	}

}
