package com.lanlatra.basic.bean;

/**
 * A list as the server sends it (no field is read yet).
 */
public class BaseListBean<T> {}
