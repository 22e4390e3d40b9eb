/*
 * Defines two IOException subtypes, one for resource size errors and one for resource version
 * errors. Both are inner classes, so creating one needs an enclosing AitalkResource instance.
 */
package com.iflytek.recinbox.sdk.aitalk.impl;

import java.io.IOException;

public class AitalkResource {
	
	/**
	 * 资源大小异常
	 */
	public class SizeException extends IOException {
		private static final long serialVersionUID = -6642815741873494992L;
	}
	
	/**
	 * 资源版本异常
	 */
	public class VersionException extends IOException {
		private static final long serialVersionUID =  1512395335636986524L;
	}
	
	
}
