/*
 * Declares NewVideoBean, an empty class that holds no fields or methods.
 */
package com.lanlatra.video.modules.search.bean;

public class NewVideoBean {}
