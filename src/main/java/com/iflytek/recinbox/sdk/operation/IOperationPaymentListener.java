/*
 * Callback for an operation's progress value and for its outcome with type, result, time and
 * failure kind.
 */
package com.iflytek.recinbox.sdk.operation;

public interface IOperationPaymentListener {
	public void onProgress(int process);
	public void onResult(int operationType,IOperationResult result,long changeTime,int failType);
}
