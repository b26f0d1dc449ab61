package com.lanlatra.video.modules.common.bean

class ConsumeBean
class Count
class DailyTaskConfigBean
class DailyTaskStatusBean
class FilmBean
class MemberPageBean
class ScoreMallBean
class ScoreMallResultBean
class SkinTypesBean

/** One row of the member's score log. */
class ScoreDetailBean {
    val score = 0
    /** The row's name. */
    val type: String? = null
    /** Seconds. */
    val time = 0L
}

/** A valid invitation: the video it invites to. */
class InvitationBean {
    val videoId = 0
}
