// Stand-in for the ad service that the ad SDK (com.taltetro.ad.sdk) calls, inside the backend stand-in: it hands
// out the ad of a slot, its content encoded as the ad protocol says (UTF-8 text in Base64).
package backend

import java.util.Base64

fun Backend.registerAd() {
    route("POST", "ad/load") { call ->
        val ad = table("ads").find { it["slot"] == call.param("slot") } ?: throw Fail(404, "no ad for this slot")
        mapOf("content" to Base64.getEncoder().encodeToString((ad["content"] as String).toByteArray()))
    }
}
