// The member's score log in the backend stand-in: the signed-in user's rows, newest first, page by page.
package backend

fun Backend.registerScore() {
    // ptype 1: gains only, 2: spending only, else every row.
    route("GET", "api/secoreloglist") { call ->
        val user = call.user()
        val type = call.int("ptype")
        val size = call.int("pageSize")
        val rows = table("score_logs").filter { it["userId"] == user }
            .filter { val score = it["score"] as Long; if (type == 1) score > 0 else if (type == 2) score < 0 else true }
            .sortedByDescending { it["time"] as Long }
        mapOf("list" to rows.page(call.int("pageIndex"), size))
    }
}
