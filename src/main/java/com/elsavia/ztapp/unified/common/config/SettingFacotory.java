/*
 * Declares an empty public class with no fields or methods.
 */
package com.elsavia.ztapp.unified.common.config;

public class SettingFacotory {
}
