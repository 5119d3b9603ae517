/*
 * Declares the legacy REST calls as Retrofit Call objects; nothing is sent until a caller executes
 * or enqueues the returned Call. Paths are relative, so they resolve against the base URL the
 * Retrofit instance is built with. Lists come back in pages chosen by limit and offset. Comment
 * writes go as multipart requests, with each file as its own part and the data object as a part
 * named data.
 */
package ru.velrefen.app.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import ru.velrefen.domain.models.AccountData;
import ru.velrefen.domain.models.AddCommentData;
import ru.velrefen.domain.models.AdvertCategoriesResultResponse;
import ru.velrefen.domain.models.AdvertComment;
import ru.velrefen.domain.models.AdvertNotificationsEnabled;
import ru.velrefen.domain.models.EditCommentData;
import ru.velrefen.domain.models.PageInfo;
import ru.velrefen.domain.models.Toggle;
import ru.velrefen.modern.domain.data.model.Advert;
import ru.velrefen.modern.domain.data.model.AdvertCategory;

/**
 * The legacy API calls, served through RetrofitManager.
 */
public interface APIMethods {
    /**
     * categoryId is a boxed Long because Retrofit leaves out a query parameter whose value is
     * null, so a null sends no categoryId at all.
     */
    @GET("api/v1/news")
    Call<PageInfo<Advert>> getNews(@Query("categoryId") Long categoryId, @Query("limit") int limit, @Query("offset") int offset);

    @GET("api/v1/news/{id}")
    Call<Advert> advertInfo(@Path("id") long advertId);

    @GET("api/v1/news/categories")
    Call<AdvertCategoriesResultResponse> getCategories();

    @GET("api/v1/news/categories/{id}")
    Call<AdvertCategory> getCategory(@Path("id") long categoryId);

    @GET("api/v1/news/{id}/comments")
    Call<PageInfo<AdvertComment>> newsComments(@Path("id") long advertId, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Each element of files becomes its own part, so an empty list sends only the data part.
     */
    @Multipart
    @POST("api/v1/news/comments")
    Call<AdvertComment> addComment(@Part List<MultipartBody.Part> files, @Part("data") AddCommentData data);

    @Multipart
    @PUT("api/v1/news/comments/{id}")
    Call<AdvertComment> editAdvertComment(@Path("id") long id, @Part List<MultipartBody.Part> files, @Part("data") EditCommentData data);

    /**
     * Answers with the raw body, and nothing is parsed from it.
     */
    @DELETE("api/v1/news/comments/{id}")
    Call<ResponseBody> deleteAdvertComment(@Path("id") long id);

    @PUT("api/v1/news/{id}/notifications")
    Call<Advert> advertToggleNotifications(@Path("id") long advertId, @Body AdvertNotificationsEnabled enabled);

    @POST("api/v1/accounts")
    Call<ResponseBody> addPersonalAccount(@Body AccountData accountData);

    @GET("api/v1/toggles")
    Call<List<Toggle>> getToggles();
}
