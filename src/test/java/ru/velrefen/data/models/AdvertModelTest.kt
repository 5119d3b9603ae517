/*
 * Runs AdvertModel's callback-based calls against the stub server, turning each callback into a
 * value with the await helper. The first test pages the news, reads adverts and categories and
 * toggles notifications. The second adds, edits, lists and deletes comments whose attachments come
 * from a test content provider and the file system. The third drives each failure into onError: a
 * missing advert, an unreadable image, a 503 page and a closed port. State the tests share is the
 * stub server's records, the error field and LocalRepository's endpoint, which the last test
 * points elsewhere.
 */
package ru.velrefen.data.models

import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.ServerSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBitmapFactory
import ru.velrefen.App
import ru.velrefen.app.screens._base.controller.MVC
import ru.velrefen.awaitMain
import ru.velrefen.data.ErrorModelNew
import ru.velrefen.data.LocalRepository
import ru.velrefen.domain.models.AddCommentData
import ru.velrefen.domain.models.AdvertComment
import ru.velrefen.domain.models.AttachedFile
import ru.velrefen.domain.models.EditCommentData
import ru.velrefen.modern.domain.data.model.Advert
import ru.velrefen.modern.domain.data.model.AdvertCategory
import ru.velrefen.stubs.ApiStubServer

/** The news job against the stub server, and the error paths of RetrofitCallbackNew under it. */
@RunWith(RobolectricTestRunner::class)
class AdvertModelTest {
    private val server = ApiStubServer.started()
    private val model = AdvertModel()
    /**
     * Set by onError; await stops waiting once it is non-null, so a test that expects a failure
     * resets it first.
     */
    private var error: ErrorModelNew? = null
    private val onError = MVC.ModelOperationsNew.OnErrorListener { error = it }

    /**
     * Hands the call a callback that stores its argument, then runs the main looper until either
     * that callback or onError fires. NONE tells a callback that has not run apart from one that
     * passed null; when onError fires first, the returned value is NONE itself, which the failure
     * tests ignore.
     */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        call { result = it }
        awaitMain { result !== NONE || error != null }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun newsPagesAdvertsAndCategories() {
        // With three live adverts, a page of two from offset 0 gives 101 and 102 and reports more,
        // and offset 2 gives only 103 and reports none.
        val first = await<Pair<List<Advert>, Boolean>> { done -> model.getNews(null, 2, 0, { list, more -> done(list to more) }, onError) }
        assertEquals(listOf(101L, 102L), first.first.map { it.id })
        assertTrue(first.second)
        assertTrue(first.first.none { it.archived })
        val last = await<Pair<List<Advert>, Boolean>> { done -> model.getNews(null, 2, 2, { list, more -> done(list to more) }, onError) }
        assertEquals(listOf(103L) to false, last.first.map { it.id } to last.second)
        val inCategory = await<List<Advert>> { done -> model.getNews(1L, 10, 0, { list, _ -> done(list) }, onError) }
        assertEquals(listOf(101L, 103L), inCategory.map { it.id })

        assertEquals("Уборка снега", await<Advert> { done -> model.getAdvert(103, done, onError) }.title)
        val categories = await<List<AdvertCategory>> { done -> model.getCategories(done, onError) }
        assertEquals(listOf("Объявления УК", "Для жильцов"), categories.map { it.name })
        assertTrue(await<AdvertCategory> { done -> model.getCategory(2, done, onError) }.isSelected())

        // The notification flag is read back with a fresh getAdvert, so the server keeps the
        // change.
        await<Unit> { done -> model.advertToggleNotifications(103, true, { done(Unit) }, onError) }
        assertTrue(await<Advert> { done -> model.getAdvert(103, done, onError) }.notificationsEnable)
    }

    @Test
    fun commentsAreAddedWithAttachmentsEditedAndDeleted() {
        val cache = App.getContext().cacheDir
        File(cache, "photo.jpg").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        File(cache, "notes.txt").writeText("показания счётчиков")
        // plan.png holds real PNG data; later it is attached under the name photo.jpg.
        File(cache, "plan.png").outputStream().use { Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
        Robolectric.setupContentProvider(Files::class.java, "ru.velrefen.test.files")
        val photo = AttachedFile(Uri.parse("content://ru.velrefen.test.files/photo.jpg"), "photo.jpg")
        // a file URI, for which the content resolver has no type
        val notes = AttachedFile(Uri.fromFile(File(cache, "notes.txt")), "notes.txt")

        // entries without a URI are skipped, and the rest are still sent
        val added = await<AdvertComment> { done -> model.addComment(listOf(photo, null, AttachedFile(null, "x"), notes), AddCommentData(102, "Приду"), done, onError) }
        assertEquals(102L to "Приду", added.advertId to added.text)
        val sent = server.files.toMap()
        // The file sent under the .jpg name starts with the PNG signature, so the picture is
        // re-encoded as PNG before upload and not sent as the stored JPEG.
        val png = sent.filterKeys { it.endsWith(".jpg") }.values.single()
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        // The text attachment's bytes arrive unchanged as UTF-8 text.
        assertEquals("показания счётчиков", sent.filterKeys { it.endsWith(".txt") }.values.single().toString(Charsets.UTF_8))

        // two attachments under one name keep their own contents
        val plan = AttachedFile(Uri.parse("content://ru.velrefen.test.files/plan.png"), "photo.jpg")
        val edited = await<AdvertComment> { done -> model.editComment(added.id, listOf(photo, AttachedFile(null, "x"), plan), EditCommentData("Не приду"), done, onError) }
        assertEquals("Не приду" to listOf("photo.jpg", "photo.jpg"), edited.text to edited.files)
        // The last two uploads carry the two same-named attachments; their contents differ, so
        // neither one overwrote the other.
        val (first, second) = server.files.takeLast(2).map { it.second }
        assertFalse(first.contentEquals(second))
        val page = await<Pair<List<AdvertComment>, Boolean>> { done -> model.getComments(102, 10, 0, { list, more -> done(list to more) }, onError) }
        assertEquals(listOf("Не приду") to false, page.first.map { it.text } to page.second)

        // Deletion reports the id it removed, and the stub then holds no comments.
        assertEquals(added.id, await<Long> { done -> model.deleteAdvertComment(added.id, done, onError) })
        assertTrue(server.comments.isEmpty())
    }

    @Test
    fun failuresReachOnError() {
        await<Advert> { done -> model.getAdvert(999, done, onError) }
        assertEquals("404" to "Новость 999 не найдена", error!!.errorCode to error!!.message)

        // as on a device, data that is not an image decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        File(App.getContext().cacheDir, "broken.jpg").writeText("не картинка")
        Robolectric.setupContentProvider(Files::class.java, "ru.velrefen.test.files")
        error = null
        await<AdvertComment> { done -> model.addComment(listOf(AttachedFile(Uri.parse("content://ru.velrefen.test.files/broken.jpg"), "broken.jpg")), AddCommentData(102, "Фото"), done, onError) }
        assertEquals("Не удалось прочитать файл", error!!.message)

        MockWebServer().use { down ->
            down.enqueue(MockResponse().setResponseCode(503).setBody("<html>maintenance</html>"))
            // The model picks up the changed endpoint on its next call.
            LocalRepository.getInstance().endpoint = down.url("/").toString()
            error = null
            await<Advert> { done -> model.getAdvert(101, done, onError) }
            // An HTML error page still gives an ErrorModelNew whose code is the HTTP status.
            assertEquals("503" to "Сервер обновляется, попробуйте позже (503)", error!!.errorCode to error!!.message)
        }

        // A freed port refuses the connection, which surfaces with code -10 and the no-connection
        // text.
        LocalRepository.getInstance().endpoint = "http://localhost:${ServerSocket(0).use { it.localPort }}/"
        error = null
        await<Advert> { done -> model.getAdvert(101, done, onError) }
        assertEquals("-10" to "Нет подключения к интернету", error!!.errorCode to error!!.message)
    }

    /** Serves files of the app's cache directory with a type by their extension, as a file picker's provider would. */
    class Files : ContentProvider() {
        override fun onCreate() = true
        /**
         * Only .txt is typed as text; everything else, plan.png included, is served as image/jpeg.
         */
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".txt")) "text/plain" else "image/jpeg"
        /**
         * The file is looked up by the URI's last path segment in the cache directory and opened
         * read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Queries and writes are answered with null or zero.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private companion object {
        /**
         * A marker object that no callback passes, compared by identity in await.
         */
        val NONE = Any()
    }
}
