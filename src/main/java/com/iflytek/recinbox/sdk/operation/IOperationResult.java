/*
 * Empty marker interface; implementing it lets a class be passed to onResult.
 */
package com.iflytek.recinbox.sdk.operation;

public interface IOperationResult {
}
