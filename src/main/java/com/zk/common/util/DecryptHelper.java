/*
 * XORs each data byte with the key byte at the same index modulo the key length, so applying it
 * twice restores the input. The key must be non-empty.
 */
package com.zk.common.util;

/**
 * 请求参数 pageXmlPath 的异或编码（同一调用既编码也解码）
 */
public class DecryptHelper {

	public static byte[] xansi_pwd(byte[] key, byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return result;
	}
}
