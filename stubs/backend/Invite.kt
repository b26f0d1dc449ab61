// Invitation phrases in the backend stand-in: a phrase that holds a known invite code names the invited video.
package backend

fun Backend.registerInvite() {
    route("GET", "api/v2/videochatroom/checkcode") { call ->
        val text = call.param("text")
        val invitation = table("invitations").find { text.contains(it["code"] as String) } ?: throw Fail(404, "口令无效")
        mapOf("videoId" to invitation["videoId"])
    }
}
