/*
 * Stand-in for the older Weibo share SDK's WeiboShareException (the served
 * io.github.sinaweibosdk:core has no such class): the share environment check failed.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends Exception {
    public WeiboShareException(String message) {
        super(message);
    }
}
