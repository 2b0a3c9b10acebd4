package cn.lantaria.tool.http;

import org.apache.http.NameValuePair;

import java.util.List;

import cn.lantaria.util.HttpUtil;

/**
 * POSTs a form in the given charset; the reply body, null on failure.
 */
public class EXHttpTool {

	public static String post(String url, List<NameValuePair> params, String charset) {
		return HttpUtil.post(url, params, charset);
	}
}
