// Stand-in for the app's backend (an outside service): a NanoHTTPD server on 127.0.0.1 with its state in memory,
// seeded from seed.json. Replies are the envelope {"code":200,"message":"ok","data":...}; header `token` names
// the signed-in user. Each area adds its endpoints from its own file, with one line in init.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import fi.iki.elonen.NanoHTTPD
import java.io.DataInputStream
import java.util.UUID

typealias Row = MutableMap<String, Any?>

class Backend : NanoHTTPD("127.0.0.1", 0) {
    val gson = GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()!!

    /** Tables of rows by name, each row with a Long "id". */
    val tables: MutableMap<String, MutableList<Row>> = gson.fromJson(
        Backend::class.java.getResource("seed.json")!!.readText(),
        object : TypeToken<MutableMap<String, MutableList<Row>>>() {}.type
    )

    /** Signed-in users: token to user id. */
    val tokens = HashMap<String, Long>()
    private val routes = ArrayList<Route>()

    init {
        // Areas: one register line each.
        registerSpecial()
        registerScore()
        registerInvite()
        registerAd()
        registerUser()
        registerComments()
        registerVideos()
        registerDanmaku()
    }

    val url: String
        get() = "http://127.0.0.1:$listeningPort/"

    /** Adds an endpoint; `{name}` segments of the path are read with [Call.path]. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), names, handler)
    }

    @Synchronized
    fun table(name: String): MutableList<Row> = tables.getOrPut(name) { ArrayList() }

    /** The row of this id, or a 404 with the message. */
    fun find(name: String, id: Long?, missing: String = "不存在"): Row =
        table(name).firstOrNull { it["id"] == id } ?: throw Fail(404, missing)

    fun nextId(name: String): Long = (table(name).maxOfOrNull { (it["id"] as Number).toLong() } ?: 0) + 1

    fun signIn(userId: Long): String = UUID.randomUUID().toString().also { tokens[it] = userId }

    @Synchronized
    override fun serve(session: IHTTPSession): Response {
        val (code, message, data) = try {
            val path = session.uri.trimStart('/')
            var result: Triple<Int, String, Any?> = Triple(404, "no endpoint ${session.method} $path", null)
            for (r in routes) {
                val match = r.path.matchEntire(path) ?: continue
                if (r.method != session.method.name) continue
                result = Triple(200, "ok", r.handler(Call(this, session, r.names.zip(match.groupValues.drop(1)).toMap())))
                break
            }
            result
        } catch (e: Fail) {
            Triple(e.code, e.message!!, null)
        }
        if (data is Response) return data // a file, e.g. a playlist
        val json = gson.toJson(mapOf("code" to code, "message" to message, "data" to data))
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json)
    }

    private class Route(val method: String, val path: Regex, val names: List<String>, val handler: (Call) -> Any?)

    /** One request: its path, query and form parameters and its user. */
    class Call(val backend: Backend, val session: IHTTPSession, private val pathParams: Map<String, String>) {
        val params = HashMap<String, String>()

        init {
            decodeParameters(session.queryParameterString).forEach { (k, v) -> params[k] = v.firstOrNull().orEmpty() }
            val type = session.headers["content-type"].orEmpty()
            if (type.startsWith("application/x-www-form-urlencoded")) {
                val body = ByteArray(session.headers["content-length"]?.toInt() ?: 0)
                DataInputStream(session.inputStream).readFully(body)
                decodeParameters(String(body)).forEach { (k, v) -> params[k] = v.firstOrNull().orEmpty() }
            }
        }

        fun path(name: String): String = pathParams.getValue(name)

        fun param(name: String): String = params[name] ?: throw Fail(400, "missing $name")

        fun int(name: String): Int = param(name).toIntOrNull() ?: throw Fail(400, "bad $name")

        /** The signed-in user's id, or null. */
        val userId: Long?
            get() = backend.tokens[session.headers["token"]]

        fun user(): Long = userId ?: throw Fail(401, "请先登录")
    }

    companion object {
        private fun decodeParameters(query: String?): Map<String, List<String>> = NanoHTTPD.decodeParameters(query)
    }
}

/** A failed request: the envelope carries this code and message. */
class Fail(val code: Int, message: String) : RuntimeException(message)

/** Page `page` (from 1) of `size` items. */
fun <T> List<T>.page(page: Int, size: Int) = drop((page - 1) * size).take(size)
