package cn.lantaria.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a UTF-8 string as lower-case hex.
 */
public class MD5 {

	public String md5String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
