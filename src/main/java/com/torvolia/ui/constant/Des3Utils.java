package com.torvolia.ui.constant;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密: the request bodies the backend reads, as Base64 text.
 */
public class Des3Utils {

	private final static String secretKey = "torvolia@cylenex#3des!key";
	private final static String iv = "01234567";
	private final static String encoding = "UTF-8";

	public static String encode(String plainText) throws UnsupportedEncodingException {
		try {
			DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
					new IvParameterSpec(iv.getBytes(encoding)));
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes(encoding)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
