package app.video.text

import com.lanlatra.video.modules.user.bean.MessageDetail

/** The video's tags, as "a / b". */
fun MessageDetail.Video.tagText(): CharSequence = tag.orEmpty().split(',').filter { it.isNotBlank() }.joinToString(" / ")

/** How far the episodes have come out. */
fun MessageDetail.Video.episodeText(): CharSequence = if (episode > 0) "更新至第${episode}集" else ""
