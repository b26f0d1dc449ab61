// Stand-in for the app's backend (see Backend.kt): sending a danmaku.
package backend

fun Backend.registerDanmaku() {
    route("POST", "api/danmakuAdd") { call ->
        val row: Row = mutableMapOf("id" to nextId("danmaku"), "content" to call.param("content"), "time" to call.int("time"),
            "vodId" to call.int("vodId"), "serial" to call.int("serial"), "userId" to call.userId)
        table("danmaku") += row
        row
    }
}
