/*
 * Static helpers: one reads an image file and returns its JPEG bytes as a Base64 string, the other
 * maps null, empty or "无" text to an empty string.
 */
package cn.lantaria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImgOutputStream {
	private static Bitmap bitmapphoto;
	
	
	/**被转字符串的文件路径*/
	@SuppressWarnings("deprecation")
	public static String imgOutputStream(String filePath){
		bitmapphoto = BitmapFactory.decodeFile(filePath);
		// Stays empty if decoding, compressing or encoding throws, so callers get "" rather than
		// an exception.
		String uicon = "";
		try {
			ByteArrayOutputStream baosuicon = new ByteArrayOutputStream();//创建字节流 
			bitmapphoto.compress(Bitmap.CompressFormat.JPEG, 100, baosuicon);//压缩位图 
		    byte[] bArray = baosuicon.toByteArray();
		    uicon = Base64.encode(bArray);
		} catch (Exception ex) {
		}
		return uicon;
	}
	/**
	 * 工具类
	 * 该方法查询字符是否为空或者为“无”，是则返回空串
	 * @param str
	 * @return
	 */
	public static  String getStr(String str) {
		return str == null || str.length() ==0|| str.equalsIgnoreCase("")||str.equalsIgnoreCase("无")?"":str;
	}
}
