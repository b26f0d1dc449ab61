/*
 * Declares an empty class: no fields, no methods, only the default constructor.
 */
package com.lanlatra.bean;

public class DefaultBannerData {}
