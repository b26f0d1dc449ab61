/*
 * Declares DailyTaskBeanInner, an empty Kotlin class with no members at all.
 */
package com.lanlatra.video.modules.common.bean.daily.bean.inner.bean

class DailyTaskBeanInner
