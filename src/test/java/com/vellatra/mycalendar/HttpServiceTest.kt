/*
 * Points the string Retrofit client at a local MockWebServer and checks both HttpService calls.
 * Each call is expected to POST to the base path plus its name, with the map sent as query
 * parameters, and to hand back the response body as text. The mock serves its responses in the
 * order they were enqueued.
 */
package com.vellatra.mycalendar

import com.vellatra.mycalendar.base.HttpRetrofit
import com.vellatra.mycalendar.base.HttpService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class HttpServiceTest {
    @Test
    fun bothCallsPostToTheBaseWithTheQueryAndHandBackTheText() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("一"))
            server.enqueue(MockResponse().setBody("二"))
            // newBuilder keeps the client's converters and call adapters but swaps the base URL
            // for the mock server's /calendar/ path.
            val service = HttpRetrofit.getStringRetrofit().newBuilder()
                    .baseUrl(server.url("/calendar/")).build().create(HttpService::class.java)

            assertEquals("一", service.getString("day", mapOf("date" to "2019-5-3")).execute().body())
            assertEquals("二", service.getDatas("month", mapOf("year-month" to "2019-5")).blockingFirst())
            // Requests are taken in the order they were sent, so the day call comes first.
            for ((path, query) in listOf("/calendar/day" to ("date" to "2019-5-3"),
                    "/calendar/month" to ("year-month" to "2019-5"))) {
                val request = server.takeRequest()
                assertEquals("POST", request.method)
                assertEquals(path, request.requestUrl.encodedPath())
                assertEquals(query.second, request.requestUrl.queryParameter(query.first))
            }
        }
    }
}
