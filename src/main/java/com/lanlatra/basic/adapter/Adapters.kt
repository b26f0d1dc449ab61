package com.lanlatra.basic.adapter

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpClientProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setText(@IdRes id: Int, text: CharSequence?) {
        itemView.findViewById<TextView>(id).text = text
    }

    /**
     * Shows the placeholder at once, then the image at url, fetched off the main thread and set there while the view
     * still wants that url (its tag). A failed load keeps the placeholder.
     */
    fun loadImage(@IdRes id: Int, url: String?, options: ImageOptions.() -> Unit = {}) {
        val view = itemView.findViewById<ImageView>(id)
        val o = ImageOptions().apply(options)
        if (o.centerCrop) view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.setImageDrawable(o.placeholder)
        view.tag = url
        val httpUrl = url?.toHttpUrlOrNull() ?: return
        HttpClientProvider.getClient().newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val bitmap = response.use { if (it.isSuccessful) BitmapFactory.decodeStream(it.body!!.byteStream()) else null }
                    ?: return
                Handler(Looper.getMainLooper()).post { if (view.tag == url) view.setImageBitmap(bitmap) }
            }
        })
    }

    fun setOnItemClick(listener: (View) -> Unit) {
        itemView.setOnClickListener(listener)
    }
}

/** How an image is shown. */
class ImageOptions {
    var centerCrop = false
    var placeholder: Drawable? = null

    /** Crops the image to fill its view. */
    fun centerCrop() {
        centerCrop = true
    }

    fun placeholder(drawable: Drawable) {
        placeholder = drawable
    }
}

/**
 * Paging state of a list: when its last item is shown while idle (COMPLETE or FAIL) it asks for more (LOADING);
 * loadMoreEnd stops asking until reset.
 */
class LoadMoreModule {
    enum class State { COMPLETE, LOADING, END, FAIL }

    var state = State.COMPLETE
        private set
    var listener: (() -> Unit)? = null
    private val main = Handler(Looper.getMainLooper())

    fun onItemShown(position: Int, count: Int) {
        val l = listener ?: return
        if (position == count - 1 && (state == State.COMPLETE || state == State.FAIL)) {
            state = State.LOADING
            main.post(l)
        }
    }

    fun loadMoreComplete() {
        state = State.COMPLETE
    }

    fun loadMoreEnd() {
        state = State.END
    }

    fun loadMoreFail() {
        state = State.FAIL
    }

    fun reset() {
        state = State.COMPLETE
    }
}

/**
 * A list of items, each bound by [convert] into its layout, with paging by [loadMoreModule]. A subclass with
 * header rows before the items gives their [headerCount] and binds them itself.
 */
abstract class CommonRecyclerViewAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    val data: MutableList<T> = ArrayList()
    val loadMoreModule = LoadMoreModule()

    protected open val headerCount: Int
        get() = 0

    @LayoutRes
    abstract fun getItemLayout(viewType: Int): Int

    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(getItemLayout(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, position, data[position - headerCount])
        loadMoreModule.onItemShown(position, itemCount)
    }

    override fun getItemCount(): Int = data.size + headerCount

    fun isEmpty(): Boolean = data.isEmpty()

    fun setList(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<T>) {
        val start = itemCount
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun remove(item: T) {
        val index = data.indexOf(item)
        if (index < 0) return
        data.removeAt(index)
        notifyItemRemoved(index + headerCount)
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreModule.listener = listener
    }
}
