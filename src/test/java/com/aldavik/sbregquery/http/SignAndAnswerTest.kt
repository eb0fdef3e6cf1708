/*
 * Checks two pieces of the shared HTTP library without a server. signed sends a request through
 * SignInterceptor with token "tok" and device "dev", captures what would go on the wire in a final
 * interceptor, and answers an empty 200. assertSigned then checks the added device_id, system_os
 * and timestamp fields, recomputes the sign with HttpParamsUtil, and shows that changing any field
 * changes the sign. The second test builds CustomConverterFactory's body converter for
 * BaseResponse<UserInfo>. It checks that code 200 yields data, while other codes throw
 * TokenException or DefaultException carrying msg, error or 暂无数据.
 */
package com.aldavik.sbregquery.http

import com.aldavik.sbregquery.entity.UserInfo
import com.bratatra.a86sblibrary.http.BaseResponse
import com.bratatra.a86sblibrary.http.SignInterceptor
import com.bratatra.a86sblibrary.http.converter.CustomConverterFactory
import com.bratatra.a86sblibrary.http.exception.DefaultException
import com.bratatra.a86sblibrary.http.exception.TokenException
import com.bratatra.a86sblibrary.util.HttpParamsUtil
import com.google.gson.reflect.TypeToken
import okhttp3.*
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class SignAndAnswerTest {

    /** Sends the request through SignInterceptor and returns what would have gone on the wire. */
    private fun signed(request: Request): Request {
        var sent: Request? = null
        // The second interceptor ends the chain: it records the request as signed and returns a
        // fixed 200 response with body {} without touching the network.
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor("tok", "dev")).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "{}")).build()
        }.build()
        // Closing the response releases its body. The Authorization header must carry the token.
        client.newCall(request).execute().close()
        assertEquals("tok", sent!!.header("Authorization"))
        return sent!!
    }

    /** Checks the fixed fields and that the sign is that of the other fields and changes with any of them. */
    private fun assertSigned(fields: Map<String, String>, prefix: String = "") {
        assertEquals("dev", fields["device_id"])
        assertEquals("2", fields["system_os"])
        assertTrue(fields["timestamp"]!!.toLong() > 0)
        // With a prefix, the sign also covers the multipart text fields, written as that
        // query-string prefix; without one, only the map counts.
        fun sign(m: Map<String, String>) = if (prefix.isEmpty()) HttpParamsUtil.handleParamsNo(m) else HttpParamsUtil.handleParamsURLAndMap(prefix, m)
        val rest = fields - "sign"
        assertEquals(sign(rest), fields["sign"])
        // Appending x to any one value must change the sign, which shows every field takes part in
        // it.
        for (key in rest.keys) assertNotEquals(fields["sign"], sign(rest + (key to rest[key] + "x")))
    }

    private fun query(request: Request) = request.url().queryParameterNames().associateWith { request.url().queryParameter(it)!! }

    @Test
    fun getFormMultipartAndJsonRequestsAreSigned() {
        // The URL's own device_id=old must be replaced by the interceptor's dev, which
        // assertSigned checks.
        val get = signed(Request.Builder().url("http://h/api/ads?lid=1&device_id=old").build())
        assertEquals("1", query(get)["lid"])
        assertSigned(query(get))

        val form = signed(Request.Builder().url("http://h/api/user/sms")
            .post(FormBody.Builder().add("phone", "138").add("type", "1").build()).build()).body() as FormBody
        val fields = (0 until form.size()).associate { form.name(it) to form.value(it) }
        assertEquals("138", fields["phone"])
        assertSigned(fields)

        val image = RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOf(1, 2, 3))
        val multipart = signed(Request.Builder().url("http://h/api/upload/image").post(MultipartBody.Builder()
            .setType(MultipartBody.FORM).addFormDataPart("title", "abc")
            .addFormDataPart("file", "a.jpg", image)
            .addFormDataPart("rank", null, RequestBody.create(MediaType.parse("text/plain"), "3")).build()).build())
            .body() as MultipartBody
        // Each part's name is taken from its Content-Disposition header, and its body is written
        // into a buffer to read its text.
        val parts = multipart.parts().associate { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.headers()!!.get("Content-Disposition")!!)!!.groupValues[1]
            name to Buffer().also { part.body().writeTo(it) }.readUtf8()
        }
        // The three built parts stay first and in their order, with the signing fields added after
        // them.
        assertEquals(listOf("title", "file", "rank"), parts.keys.take(3))
        // The file part keeps the very same body object; RequestBody equality here is identity.
        assertEquals(image, multipart.part(1).body())
        assertEquals("abc", parts["title"])
        // Only the added parts are signing fields. title and rank enter through the prefix in the
        // order they were added, and the file is left out.
        assertSigned(parts - listOf("title", "file", "rank"), "title=abc&rank=3&")

        val json = RequestBody.create(MediaType.parse("application/json"), "{\"apply_name\":\"a\"}")
        val withJson = signed(Request.Builder().url("http://h/api/order/applicant?order_id=7").post(json).build())
        // A JSON body passes through unchanged; the signing fields go into the query next to
        // order_id instead.
        assertEquals(json, withJson.body())
        assertEquals("7", query(withJson)["order_id"])
        assertSigned(query(withJson))
    }

    @Test
    fun answersAreCheckedByCode() {
        val type = object : TypeToken<BaseResponse<UserInfo>>() {}.type
        // The arguments give the code field, the message field, the success code 200 and the
        // expired-login code 401.
        val converter = CustomConverterFactory.create(arrayOf("code"), "msg", 200, 401)
            .responseBodyConverter(type, arrayOf(), Retrofit.Builder().baseUrl("http://h/").build())!!
        fun convert(json: String) = converter.convert(ResponseBody.create(MediaType.parse("application/json"), json))

        val ok = convert("""{"code":200,"msg":"成功","data":{"id":"5","mobile":"138"}}""") as BaseResponse<*>
        assertEquals("138", (ok.data as UserInfo).mobile)
        // The message comes from msg when present, else from error, else it is the fixed 暂无数据;
        // only 401 becomes a TokenException.
        for ((json, expected) in listOf(
            """{"code":401,"msg":"请先登录"}""" to "TokenException 401 请先登录",
            """{"code":400,"msg":"验证码错误","error":"e"}""" to "DefaultException 400 验证码错误",
            """{"code":400,"error":"出错了"}""" to "DefaultException 400 出错了",
            """{"code":500}""" to "DefaultException 500 暂无数据")) {
            val e = runCatching { convert(json) }.exceptionOrNull()!!
            // The code is read from whichever of the two exception types was thrown.
            val code = (e as? TokenException)?.code ?: (e as DefaultException).code
            assertEquals(expected, "${e.javaClass.simpleName} $code ${e.message}")
        }
    }
}
