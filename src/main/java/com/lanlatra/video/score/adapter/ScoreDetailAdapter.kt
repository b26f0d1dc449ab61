/*
 * Binds score log entries into item rows showing the signed score, the entry type and the
 * formatted time.
 */
package com.lanlatra.video.score.adapter

import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.video.common.R
import com.lanlatra.video.modules.common.bean.ScoreDetailBean

class ScoreDetailAdapter : CommonRecyclerViewAdapter<ScoreDetailBean>() {

    override fun getItemLayout(viewType: Int): Int = R.layout.item_score_detail

    override fun convert(holder: BaseViewHolder, position: Int, item: ScoreDetailBean) {
        // Positive scores get a plus sign, so 5 shows as "+5", 0 as "0" and -3 as "-3".
        holder.setText(
            R.id.tv_score,
            if (item.score > 0) "+${item.score}" else item.score.toString()
        )
        holder.setText(R.id.tv_name, item.type.toString())
        // The time field is treated as seconds and scaled to milliseconds before formatting.
        holder.setText(
            R.id.tv_time,
            DateUtils.format(item.time * 1000, "yyyy-MM-dd HH:mm")
        )
    }
}
