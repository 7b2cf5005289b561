/*
 * Base64-decodes the text and decrypts it with AES in ECB mode under a fixed built-in key,
 * returning the UTF-8 plaintext. On any failure, including null input, bad Base64 or bad padding,
 * it logs and returns null.
 */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * AES解密：系统参数 companyName、module_menu_&lt;user&gt; 以AES(ECB/PKCS5Padding)加密、Base64保存
 */
public class EncrypAESUtil {
	private static Logger logger = Logger.getLogger(EncrypAESUtil.class);

	/**
	 * The 16-character ASCII literal gives 16 bytes, the size of an AES-128 key.
	 */
	private static final byte[] KEY = "zkBaseSysParamK1".getBytes(StandardCharsets.UTF_8);

	public static String decryptToString(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			logger.error("exception：", e);
			return null;
		}
	}
}
