/*
 * Stand-in for the app's API server, which can't be had here. It serves exactly the calls of
 * APIMethods (RetrofitManager.getAPIService()) and APIMethodsNew, at BuildConfig.ROUTER_ENDPOINT,
 * over OkHttp's MockWebServer, and keeps its data in memory, loaded from stub-data.json beside
 * it. Errors come back as the JSON that ErrorModelNew reads.
 */
package ru.velrefen.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import ru.velrefen.BuildConfig

class ApiStubServer(private val dataFile: File = File("stubs/stub-data.json")) : Dispatcher() {
    private val gson = Gson()
    private val server = MockWebServer().also { it.dispatcher = this }

    private lateinit var adverts: List<JsonObject>
    private lateinit var categories: List<JsonObject>
    private lateinit var toggles: JsonArray
    private lateinit var latestVersions: JsonObject
    private var nextCommentId = 1L

    /** Comments by id, in the order they were added. */
    val comments = linkedMapOf<Long, JsonObject>()

    /** Personal accounts as they were sent. */
    val accounts = mutableListOf<JsonObject>()

    /** Attached files as they were sent, by name and bytes. */
    val files = mutableListOf<Pair<String, ByteArray>>()

    /** Back to the data of the file, with no comments, accounts or files. */
    fun reset() {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        adverts = data["adverts"].asJsonArray.map { it.asJsonObject }
        categories = data["categories"].asJsonArray.map { it.asJsonObject }
        toggles = data["toggles"].asJsonArray
        latestVersions = data["latestVersions"].asJsonObject
        comments.clear()
        accounts.clear()
        files.clear()
        nextCommentId = 1
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/api/v1/")
        val id = Regex("\\d+").find(path)?.value?.toLong() ?: 0
        return when (request.method + " " + path.replace(Regex("\\d+"), "{id}")) {
            "GET news" -> page(adverts.filter { advert ->
                url.queryParameter("categoryId")?.let { advert["advertCategory"].asJsonObject["id"].asString == it } ?: true
            }, url.queryParameter("limit"), url.queryParameter("offset"))
            "GET news/{id}" -> adverts.find { it["id"].asLong == id }?.let(::ok) ?: notFound("Новость $id не найдена")
            "GET news/categories" -> ok(JsonObject().apply {
                add("results", JsonArray().apply { categories.forEach { add(JsonObject().apply { add("category", it) }) } })
            })
            "GET news/categories/{id}" -> categories.find { it["id"].asLong == id }?.let(::ok) ?: notFound("Категория $id не найдена")
            "GET news/{id}/comments" -> page(comments.values.filter { it["advertId"].asLong == id },
                url.queryParameter("limit"), url.queryParameter("offset"))
            "POST news/comments" -> addComment(request)
            "PUT news/comments/{id}" -> comments[id]?.let { editComment(it, request) } ?: notFound("Комментарий $id не найден")
            "DELETE news/comments/{id}" -> comments.remove(id)?.let { MockResponse() } ?: notFound("Комментарий $id не найден")
            "PUT news/{id}/notifications" -> adverts.find { it["id"].asLong == id }?.let {
                it.addProperty("notificationsEnable", body(request)["enabled"].asBoolean)
                ok(it)
            } ?: notFound("Новость $id не найдена")
            "POST accounts" -> addAccount(body(request))
            "GET toggles" -> ok(toggles)
            "GET version/check" -> checkVersion(url.queryParameter("routerContext"), request.getHeader("App-Version"))
            else -> notFound("Нет метода ${request.method} $path")
        }
    }

    private fun page(items: List<JsonObject>, limit: String?, offset: String?): MockResponse {
        val from = (offset?.toInt() ?: 0).coerceIn(0, items.size)
        val to = (from + (limit?.toInt() ?: items.size)).coerceAtMost(items.size)
        return ok(JsonObject().apply {
            add("results", JsonArray().apply { items.subList(from, to).forEach(::add) })
            addProperty("hasMore", to < items.size)
        })
    }

    private fun addComment(request: RecordedRequest): MockResponse {
        val comment = JsonObject()
        comment.addProperty("id", nextCommentId++)
        readComment(comment, request)
        comments[comment["id"].asLong] = comment
        return ok(comment)
    }

    private fun editComment(comment: JsonObject, request: RecordedRequest): MockResponse {
        readComment(comment, request)
        return ok(comment)
    }

    /** Takes the text (and advertId, when sent) from the "data" part, and keeps the "files" parts. */
    private fun readComment(comment: JsonObject, request: RecordedRequest) {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val names = JsonArray()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (fileName != null) {
                    files.add(fileName to part.body.readByteArray())
                    names.add(fileName)
                } else if (disposition.contains("name=\"data\"")) {
                    JsonParser.parseString(part.body.readUtf8()).asJsonObject.entrySet().forEach { (key, value) -> comment.add(key, value) }
                }
            }
        }
        comment.add("files", names)
    }

    private fun addAccount(account: JsonObject): MockResponse {
        val number = account["accountNumber"]?.asString.orEmpty()
        return when {
            number.isBlank() -> error(400, "Укажите номер лицевого счёта")
            accounts.any { it["accountNumber"].asString == number } -> error(400, "Лицевой счёт $number уже добавлен")
            else -> {
                accounts.add(account)
                ok(account)
            }
        }
    }

    private fun checkVersion(routerContext: String?, appVersion: String?): MockResponse {
        val latest = latestVersions[routerContext.orEmpty()]?.asString ?: return notFound("Нет версий для $routerContext")
        val updateRequired = compareVersions(appVersion.orEmpty(), latest) < 0
        return ok(JsonObject().apply {
            addProperty("updateRequired", updateRequired)
            addProperty("latestVersion", latest)
            addProperty("message", if (updateRequired) "Доступна новая версия $latest. Обновите приложение." else null)
        })
    }

    private fun compareVersions(first: String, second: String): Int {
        val a = first.split('.').map { it.toIntOrNull() ?: 0 }
        val b = second.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val difference = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }

    private fun body(request: RecordedRequest) = JsonParser.parseString(request.body.readUtf8()).asJsonObject

    private fun ok(json: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(json))

    private fun notFound(message: String) = error(404, message)

    private fun error(code: Int, message: String) = ok(JsonObject().apply {
        addProperty("errorCode", code.toString())
        addProperty("errorMessage", message)
    }).setResponseCode(code)

    companion object {
        private var running: ApiStubServer? = null

        /** The one server of this process, listening where BuildConfig.ROUTER_ENDPOINT[0] points, with the file's data. */
        fun started(): ApiStubServer = (running ?: ApiStubServer().also {
            val endpoint = BuildConfig.ROUTER_ENDPOINT[0].toHttpUrl()
            it.server.start(java.net.InetAddress.getByName(endpoint.host), endpoint.port)
            running = it
        }).apply { reset() }
    }
}
