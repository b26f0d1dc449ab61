/*
 * Declares AreaBean as an empty class with no fields or methods.
 */
package com.lanlatra.video.modules.user.bean;

public class AreaBean {}
