// Stand-in for xUtils 2 (com.lidroid.xutils): a failed request (no connection or an error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
