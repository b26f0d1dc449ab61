/*
 * Declares BaseStatusBean as an empty Kotlin class with no body.
 */
package com.lanlatra.video.modules.common.bean.daily.bean.base.bean

class BaseStatusBean
