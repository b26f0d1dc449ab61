// Stand-in for the backend's comment endpoints: a video's comments, a comment's replies,
// posting, liking, deleting and reporting, stored in the tables videos, comments, replies, likes and reports.
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Backend.registerComments() {
    // Compares ids as Long whatever Number type a row holds; a null or non-number value throws.
    fun id(value: Any?) = (value as Number).toLong()
    // Texts go out HTML-escaped, as the server's web pages need them.
    fun escape(text: Any?) = (text as String).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;")
    // A guest's null userId matches only likes with a null memberId, which like() never stores.
    fun liked(kind: String, targetId: Long, userId: Long?) =
        table("likes").any { it["kind"] == kind && id(it["targetId"]) == targetId && it["memberId"] == userId?.toLong() }
    fun nickname(memberId: Any?) = table("users").firstOrNull { id(it["id"]) == id(memberId) }?.get("nickname")
    // Shapes a comment for the client: escaped content, like and reply counts found by scanning
    // those tables, and the caller's own like as 1 or 0.
    fun comment(row: Row, userId: Long?): Map<String, Any?> {
        val commentId = id(row["id"])
        return mapOf(
            "id" to commentId, "memberId" to row["memberId"], "nickname" to nickname(row["memberId"]),
            "content" to escape(row["content"]), "createdAt" to row["createdAt"],
            "like" to table("likes").count { it["kind"] == "comment" && id(it["targetId"]) == commentId },
            "isLike" to if (liked("comment", commentId, userId)) 1 else 0,
            "replyTotal" to table("replies").count { id(it["commentId"]) == commentId }
        )
    }
    // parent is the reply named by parentId (its id, member and nickname), or null when there is
    // no parentId or that reply is gone; parentId itself goes out as 0 when absent.
    fun reply(row: Row, userId: Long?): Map<String, Any?> {
        val replyId = id(row["id"])
        val parent = row["parentId"]?.let { p -> table("replies").firstOrNull { id(it["id"]) == id(p) } }
        return mapOf(
            "id" to replyId, "memberId" to row["memberId"], "nickname" to nickname(row["memberId"]),
            "content" to escape(row["content"]), "createdAt" to row["createdAt"], "parentId" to (row["parentId"] ?: 0),
            "parent" to parent?.let { mapOf("id" to it["id"], "memberId" to it["memberId"], "nickname" to nickname(it["memberId"])) },
            "like" to table("likes").count { it["kind"] == "reply" && id(it["targetId"]) == replyId },
            "isLike" to if (liked("reply", replyId, userId)) 1 else 0
        )
    }
    // page and pageSize are required ints and total counts every match; e.g. 25 rows with page 3
    // and pageSize 10 give rows 21 to 25 and total 25.
    fun page(call: Backend.Call, rows: List<Row>, map: (Row) -> Any?): Map<String, Any?> {
        val page = call.int("page")
        val size = call.int("pageSize")
        return mapOf("list" to rows.page(page, size).map(map), "total" to rows.size)
    }
    // Writes answer with no data.
    fun insert(table: String, row: Row): Any? {
        // nextId is the table's largest id plus one: ids 1, 2 and 5 give 6, and after deleting 5
        // the next is 3.
        row["id"] = nextId(table)
        table(table) += row
        return null
    }
    // Comments keep createdAt as this local-time text, whereas replies keep epoch seconds.
    fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    // The target must exist (404); any earlier like by this user is removed, and a new one is
    // added only for isLike 1, so repeats leave at most one row.
    fun like(call: Backend.Call, kind: String): Any? {
        val userId = call.user()
        val targetId = call.int("id").toLong()
        find(if (kind == "comment") "comments" else "replies", targetId)
        table("likes").removeIf { it["kind"] == kind && id(it["targetId"]) == targetId && it["memberId"] == userId }
        return if (call.int("isLike") == 1) insert("likes", mutableMapOf("kind" to kind, "targetId" to targetId, "memberId" to userId)) else null
    }
    // Only the author may delete (403); deleting a comment drops its replies, but deleting a reply
    // leaves the replies that answer it, whose parent then goes out as null.
    fun delete(call: Backend.Call, table: String): Any? {
        val row = find(table, call.path("id").toLong())
        if (row["memberId"] != call.user()) throw Fail(403, "只能删除自己的评论")
        table(table).remove(row)
        if (table == "comments") table("replies").removeIf { id(it["commentId"]) == id(row["id"]) }
        return null
    }
    // The target is not looked up; id, type and content are read before the user, so a guest with
    // a bad id gets 400 rather than 401.
    fun report(call: Backend.Call, kind: String) =
        insert("reports", mutableMapOf("kind" to kind, "targetId" to call.int("id").toLong(), "type" to call.int("type").toLong(),
            "content" to call.param("content"), "memberId" to call.user()))

    // Whitespace-only content is a 400, and the trimmed text is what gets stored.
    fun content(call: Backend.Call) = call.param("content").trim().ifEmpty { throw Fail(400, "内容不能为空") }

    route("GET", "api/video/{id}/comments") { call ->
        val videoId = call.path("id").toLong()
        // Newest first by id; a guest's null userId only affects isLike.
        page(call, table("comments").filter { id(it["videoId"]) == videoId }.sortedByDescending { id(it["id"]) }) {
            comment(it, call.userId)
        }
    }
    route("GET", "api/comment/{id}") { call -> comment(find("comments", call.path("id").toLong()), call.userId) }
    route("GET", "api/comment/{id}/replies") { call ->
        val commentId = call.path("id").toLong()
        page(call, table("replies").filter { id(it["commentId"]) == commentId }) { reply(it, call.userId) }
    }
    route("POST", "api/comment/add") { call ->
        val videoId = call.int("videoId").toLong()
        // The video must exist (404) before sign-in is checked.
        find("videos", videoId)
        insert("comments", mutableMapOf("videoId" to videoId, "memberId" to call.user(), "content" to content(call), "createdAt" to now()))
    }
    route("POST", "api/comment/reply") { call ->
        val commentId = call.int("commentId").toLong()
        find("comments", commentId)
        val parentId = call.params["parentId"]?.toLong()
        // An optional parentId must name a reply under the same comment: a missing reply gives
        // 404, and one under another comment gives 400.
        if (parentId != null && id(find("replies", parentId)["commentId"]) != commentId) throw Fail(400, "bad parentId")
        insert("replies", mutableMapOf("commentId" to commentId, "parentId" to parentId, "memberId" to call.user(),
            "content" to content(call), "createdAt" to System.currentTimeMillis() / 1000))
    }
    // kind tags the likes or reports row; for likes it also picks the table the target is checked
    // in: comments, else replies.
    route("POST", "api/comment/like") { call -> like(call, "comment") }
    route("POST", "api/reply/like") { call -> like(call, "reply") }
    route("DELETE", "api/comment/{id}") { call -> delete(call, "comments") }
    route("DELETE", "api/reply/{id}") { call -> delete(call, "replies") }
    route("POST", "api/comment/report") { call -> report(call, "comment") }
    route("POST", "api/reply/report") { call -> report(call, "reply") }
}
