// Special topics in the backend stand-in: a topic's videos page by page, and the signed-in user's favourite topics.
package backend

private const val SPECIAL_PAGE_SIZE = 10

fun Backend.registerSpecial() {
    route("GET", "api/special_topic/{id}/{page}.json") { call ->
        val id = call.path("id").toLong()
        val page = call.path("page").toInt()
        val videos = table("special_videos").filter { it["topicId"] == id }
        mapOf("list" to videos.page(page, SPECIAL_PAGE_SIZE))
    }
    route("GET", "crack/specialtopic/iscollection") { call ->
        val user = call.user()
        val id = call.int("id").toLong()
        mapOf("isCollection" to if (table("special_collections").any { it["userId"] == user && it["topicId"] == id }) 1 else 0)
    }
    // ids: topic ids joined by ","; type 1 adds them to the favourites, 0 removes them.
    route("PUT", "crack/specialtopic/collection") { call ->
        val user = call.user()
        val ids = call.param("ids").split(',').map { it.trim().toLong() }
        val rows = table("special_collections")
        rows.removeAll { it["userId"] == user && it["topicId"] in ids }
        if (call.int("type") == 1) {
            ids.forEach { rows += mutableMapOf("id" to nextId("special_collections"), "userId" to user, "topicId" to it) }
        }
        null
    }
}
