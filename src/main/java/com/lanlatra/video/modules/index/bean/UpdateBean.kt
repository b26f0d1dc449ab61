/*
 * Declares UpdateBean, an empty Kotlin class with no members at all.
 */
package com.lanlatra.video.modules.index.bean

class UpdateBean
