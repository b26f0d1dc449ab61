/*
 * Declares PendantMainBean as an empty Kotlin class with no body.
 */
package com.lanlatra.video.modules.common.bean.pendant.bean

class PendantMainBean
