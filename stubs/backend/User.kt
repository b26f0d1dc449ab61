// The account area of the backend stand-in: SMS codes (the SMS gateway is a stand-in too: it prints each code, six
// random digits unless the setting `sms.code` gives one; a code counts only for the number it went to, until used), login, the change of number, the
// notification settings, the notification messages and their video covers (one placeholder image, cover.png).
package backend

import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

private val SWITCHES = listOf("like", "comment", "follow", "fans", "danmu")

fun Backend.registerUser() {
    route("POST", "api/sendSmsVerifyCode") { call ->
        val mobile = call.param("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) throw Fail(400, "手机号格式不正确")
        table("sms").removeIf { it["mobile"] == mobile }
        val code = System.getProperty("sms.code") ?: "%06d".format(java.util.Random().nextInt(1000000))
        table("sms") += mutableMapOf("id" to nextId("sms"), "mobile" to mobile, "code" to code)
        println("SMS to $mobile: $code")
        null
    }
    route("POST", "api/login") { call ->
        val mobile = call.param("mobile")
        table("sms").remove(checkCode(mobile, call.param("captcha")))
        val user = table("users").find { it["mobile"] == mobile }
            ?: mutableMapOf<String, Any?>("id" to nextId("users"), "mobile" to mobile, "nickname" to "用户" + mobile.takeLast(4))
                .also { table("users") += it }
        user + ("token" to signIn((user["id"] as Number).toLong()))
    }
    route("POST", "api/member/verifyMobile") { call ->
        if (call.param("mobile") != me(call)["mobile"]) throw Fail(400, "不是当前绑定的手机号")
        checkCode(call.param("mobile"), call.param("captcha"))
        null
    }
    route("PUT", "api/member/mobile") { call ->
        val me = me(call)
        val mobile = call.param("mobile")
        if (call.param("oldMobile") != me["mobile"]) throw Fail(400, "不是当前绑定的手机号")
        if (table("users").any { it["mobile"] == mobile }) throw Fail(400, "该手机号已被绑定")
        val codes = listOf(checkCode(call.param("oldMobile"), call.param("oldCaptcha")), checkCode(mobile, call.param("captcha")))
        table("sms").removeAll(codes)
        me["mobile"] = mobile
        null
    }
    route("GET", "api/member/disturb") { call -> disturb(call) }
    route("POST", "api/member/disturb") { call ->
        val row = disturb(call)
        SWITCHES.associateWith { call.int(it) }.forEach { (k, v) -> row[k] = v }
        null
    }
    route("GET", "api/notificationdetail/{id}") { call ->
        val row = find("notifications", call.path("id").toLongOrNull(), "消息不存在")
        // the cover as an absolute URL on this server, as play URLs are
        val video = row["video"] as Map<*, *>?
        row + ("video" to video?.let { it + ("cover" to url + it["cover"]) })
    }
    route("GET", "cover/{name}") { _ ->
        val bytes = Backend::class.java.getResource("cover.png")!!.readBytes()
        newFixedLengthResponse(Response.Status.OK, "image/png", bytes.inputStream(), bytes.size.toLong())
    }
}

private fun Backend.me(call: Backend.Call): Row = find("users", call.user())

/** The user's settings row, all on (2) until first saved. */
private fun Backend.disturb(call: Backend.Call): Row {
    val user = call.user()
    return table("disturb").find { it["memberId"] == user }
        ?: (mutableMapOf<String, Any?>("id" to nextId("disturb"), "memberId" to user) + SWITCHES.associateWith { 2 })
            .toMutableMap().also { table("disturb") += it }
}

/** The row of the code sent to this number, else a failure; a caller that uses the code removes the row. */
private fun Backend.checkCode(mobile: String, code: String): Row =
    table("sms").find { it["mobile"] == mobile && it["code"] == code } ?: throw Fail(400, "验证码错误")
