/*
 * Empty abstract base that IflytekLybClient and Order extend; it adds no members.
 */
package com.iflytek.recinbox.sdk;

public abstract class LybBase {

}
