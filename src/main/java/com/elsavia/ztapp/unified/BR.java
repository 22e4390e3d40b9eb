/*
 * Holds binding variable ids; only the catch-all id 0 is defined.
 */
package com.elsavia.ztapp.unified;

/**
 * DataBinder相关类
 */
public class BR {
  public static final int _all = 0;


}
