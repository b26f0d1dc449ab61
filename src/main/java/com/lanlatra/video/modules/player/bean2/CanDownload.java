/*
 * Declares CanDownload as an empty class with no fields or methods.
 */
package com.lanlatra.video.modules.player.bean2;

public class CanDownload {}
