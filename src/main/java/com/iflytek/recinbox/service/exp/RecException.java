/*
 * Unchecked exception whose four constructors pass a message, a cause, both or neither straight to
 * RuntimeException.
 */
package com.iflytek.recinbox.service.exp;

public class RecException extends RuntimeException{

	private static final long serialVersionUID = -4462789685413390558L;

	public RecException() {
		super();
	}

	public RecException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RecException(String detailMessage) {
		super(detailMessage);
	}

	public RecException(Throwable throwable) {
		super(throwable);
	}

}
