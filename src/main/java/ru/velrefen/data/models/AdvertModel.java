/*
 * Loads news adverts, single adverts, categories and comments over Retrofit, and adds, edits and
 * deletes comments. Each method enqueues one API call and passes the result to a listener on
 * success, or an ErrorModelNew to the error listener on failure. Adding or editing a comment first
 * reads each attachment that has a URI in a background AsyncTask and writes it to a cache file.
 * The multipart parts are collected in a list that belongs to that one call, and the request is
 * sent only when the list size reaches the count from countSent. Paged methods pass limit and
 * offset through unchanged and report the page's hasMore flag.
 */
package ru.velrefen.data.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.App;
import ru.velrefen.R;
import ru.velrefen.app.retrofit.RetrofitCallbackNew;
import ru.velrefen.app.retrofit.RetrofitManager;
import ru.velrefen.app.screens._base.controller.MVC;
import ru.velrefen.data.ErrorModelNew;
import ru.velrefen.domain.interactor.AdvertModelOperations;
import ru.velrefen.domain.models.AddCommentData;
import ru.velrefen.modern.domain.data.model.Advert;
import ru.velrefen.domain.models.AdvertCategoriesResultResponse;
import ru.velrefen.modern.domain.data.model.AdvertCategory;
import ru.velrefen.domain.models.AdvertCategoryResponse;
import ru.velrefen.domain.models.AdvertComment;
import ru.velrefen.domain.models.AdvertNotificationsEnabled;
import ru.velrefen.domain.models.AttachedFile;
import ru.velrefen.domain.models.EditCommentData;
import ru.velrefen.domain.models.PageInfo;
import ru.velrefen.helpers.FilesHelper;
import ru.velrefen.helpers.StringsHelper;
import ru.velrefen.utils.ExtensionsKt;

public class AdvertModel implements AdvertModelOperations {
    @Override
    public void getNews(Long categoryId, int limit, int offset, final ActualAdvertsListener actualAdvertsListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        RetrofitManager.getAPIService().getNews(categoryId, limit, offset)
                .enqueue(new RetrofitCallbackNew<PageInfo<Advert>>() {
                    @Override
                    public void onSuccess(Call<PageInfo<Advert>> call, Response<PageInfo<Advert>> response) {
                        List<Advert> result = response.body().getResults();
                        for (int i = 0; i < result.size(); i++) {
                            // Every advert on a news page is marked as not archived before it is
                            // handed to the listener.
                            result.get(i).setArchived(false);
                        }
                        // hasMore tells the caller whether to ask for another page at a larger
                        // offset.
                        actualAdvertsListener.onActualAdvertsLoaded(result, response.body().isHasMore());
                    }

                    @Override
                    public void onError(ErrorModelNew errorModelNew) {
                        onErrorListener.onError(errorModelNew);
                    }
                });
    }

    @Override
    public void getAdvert(long advertId, final AdvertListener advertListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        RetrofitManager.getAPIService().advertInfo(advertId)
                .enqueue(new RetrofitCallbackNew<Advert>() {
                    @Override
                    public void onSuccess(Call<Advert> call, Response<Advert> response) {
                        advertListener.onAdvertLoaded(response.body());
                    }

                    @Override
                    public void onError(ErrorModelNew errorModelNew) {
                        onErrorListener.onError(errorModelNew);
                    }
                });
    }

    @Override
    public void getCategories(final CategoriesListener categoriesListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        RetrofitManager.getAPIService().getCategories().enqueue(new RetrofitCallbackNew<AdvertCategoriesResultResponse>() {
            @Override
            public void onSuccess(Call<AdvertCategoriesResultResponse> call, Response<AdvertCategoriesResultResponse> response) {
                AdvertCategoriesResultResponse categoriesResultResponse = response.body();
                List<AdvertCategory> categories = new ArrayList<>();
                // A null body or a null results list produces an empty list rather than an error,
                // so the listener always receives a list.
                if (categoriesResultResponse != null && categoriesResultResponse.getResults() != null) {
                    for (AdvertCategoryResponse categoryResponse : categoriesResultResponse.getResults()) {
                        // Each response entry is reduced to its category, and the server's order
                        // is kept.
                        categories.add(categoryResponse.getCategory());
                    }
                }
                categoriesListener.onCategoriesLoaded(categories);
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }

    @Override
    public void getCategory(long categoryId, final CategoryListener categoryListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        RetrofitManager.getAPIService().getCategory(categoryId).enqueue(new RetrofitCallbackNew<AdvertCategory>() {
            @Override
            public void onSuccess(Call<AdvertCategory> call, Response<AdvertCategory> response) {
                categoryListener.onCategoryLoaded(response.body());
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }

    @Override
    public void getComments(long id, int limit, int offset, final CommentsListener commentsListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        RetrofitManager.getAPIService().newsComments(id, limit, offset).
                enqueue(new RetrofitCallbackNew<PageInfo<AdvertComment>>() {
                    @Override
                    public void onSuccess(Call<PageInfo<AdvertComment>> call, Response<PageInfo<AdvertComment>> response) {
                        // Passes the page of comments and its hasMore flag, the same way getNews
                        // does.
                        commentsListener.onCommentsListener(response.body().getResults(), response.body().isHasMore());

                    }

                    @Override
                    public void onError(ErrorModelNew errorModelNew) {
                        onErrorListener.onError(errorModelNew);
                    }
                });
    }

    /**
     * Each non-null attachment with a URI is read in the background, written to a cache file and
     * wrapped as a multipart part named "files". When no attachment has a URI, the comment is
     * posted at once with no parts.
     */
    @Override
    public void addComment(final List<AttachedFile> photos, final AddCommentData addCommentData, final AddAdvertCommentListener addCommentListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        // This list is shared by every task started for this call. onPostExecute runs on the main
        // thread, so the tasks add to it one at a time.
        final List<MultipartBody.Part> files = new ArrayList<>();
        // Counted before any task starts. For photos [null, has URI, no URI, has URI] it is 2, and
        // the comment is sent after the second part is added.
        final int sentCount = countSent(photos);

        // With zero attachments to send, the comment is posted at once with an empty parts list.
        if (sentCount > 0) {
            for (int i = 0; i < photos.size(); i++) {
                final AttachedFile photo = photos.get(i);
                if (photo != null) {
                    if (photo.getUri() != null) {
                        new AsyncTask<Void, Void, byte[]>() {
                            @Override
                            protected byte[] doInBackground(Void... params) {
                                // Images are decoded and re-encoded. Any other file is read as raw
                                // bytes from its URI.
                                boolean isImage = StringsHelper.fileIsImage(photo.getUri());
                                byte[] decodedFile = null;
                                if (isImage) {
                                    try (InputStream input = App.getContext().getContentResolver().openInputStream(photo.getUri())) {
                                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                                        if (bitmap == null) {
                                            // A stream that BitmapFactory cannot decode returns
                                            // null, and onPostExecute reports image_error.
                                            return null;
                                        }
                                        decodedFile = FilesHelper.getBytesFromBitmap(bitmap);
                                        if (StringsHelper.fileIsImage(photo.getUri())) {
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                            // Inside this branch the URI has already tested as an
                                            // image, so the bytes sent are the PNG encoding. PNG
                                            // is lossless, so it ignores the quality value 0.
                                            decodedFile = stream.toByteArray();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // Non-image attachments are sent unchanged. If reading
                                        // them fails, the result stays null and leads to
                                        // image_error.
                                        decodedFile = ExtensionsKt.getBytesFromUri(App.getContext(), photo.getUri());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return decodedFile;
                            }

                            @Override
                            protected void onPostExecute(byte[] bytes) {
                                super.onPostExecute(bytes);
                                // When any attachment fails, its part is never added, so files
                                // never reaches sentCount and the comment is not posted.
                                if (bytes != null) {
                                    File file = null;
                                    try {
                                        // A random cache file name derived from the URI keeps two
                                        // attachments from writing to the same file.
                                        file = new File(App.getContext().getCacheDir(), StringsHelper.generateRandomFileName(photo.getUri()));
                                        file.createNewFile();
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                            fileOutputStream.write(bytes);
                                            fileOutputStream.flush();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        onErrorListener.onError(new ErrorModelNew(App.getContext().getString(R.string.image_error)));
                                        // Returning here skips adding the part, so no request is
                                        // made for this comment; the error listener has already
                                        // been told.
                                        return;
                                    }
                                    // The content type comes from the content resolver for the
                                    // source URI; a URI it has no type for, such as a file URI,
                                    // gives a part with no type.
                                    String type = App.getContext().getContentResolver().getType(photo.getUri());
                                    // The request body streams from the cache file, so the file
                                    // must still exist when Retrofit sends the request.
                                    RequestBody reqFile = RequestBody.create(type == null ? null : MediaType.parse(type), file);
                                    // The part's file name is the random cache name, whereas
                                    // editComment uses photo.getFileName().
                                    MultipartBody.Part body = MultipartBody.Part.createFormData("files", file.getName(), reqFile);
                                    files.add(body);
                                    // send once every attachment has been prepared
                                    if (files.size() == sentCount) {
                                        sendComment(files, addCommentData, addCommentListener, onErrorListener);
                                    }
                                } else {
                                    onErrorListener.onError(new ErrorModelNew(App.getContext().getString(R.string.image_error)));
                                }
                            }
                        }.execute();
                    }
                }
            }
        } else {
            sendComment(files, addCommentData, addCommentListener, onErrorListener);
        }
    }

    /** The attachments that are sent: the non-null ones with a URI. */
    private static int countSent(List<AttachedFile> photos) {
        // This must use the same filter as the loops that start tasks, or the size check would
        // never match or would fire early.
        int count = 0;
        for (AttachedFile photo : photos) {
            if (photo != null && photo.getUri() != null) {
                count++;
            }
        }
        return count;
    }

    private void sendComment(List<MultipartBody.Part> files, AddCommentData addCommentData, final AddAdvertCommentListener addCommentListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        // requireNonNull throws at once if no API service is available, instead of failing later
        // in enqueue.
        Objects.requireNonNull(RetrofitManager.getAPIService()).addComment(files, addCommentData).enqueue(new RetrofitCallbackNew<AdvertComment>() {
            @Override
            public void onSuccess(Call<AdvertComment> call, Response<AdvertComment> response) {
                // The created comment from the response body is passed on unchanged.
                addCommentListener.onAdvertCommentAdded(response.body());
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }

    @Override
    public void editComment(final long id, final List<AttachedFile> photos, final EditCommentData editCommentData, final AddAdvertCommentListener addCommentListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        final List<MultipartBody.Part> files = new ArrayList<>();
        // The counting and send-on-last-part scheme is the same as in addComment.
        final int sentCount = countSent(photos);

        if (sentCount > 0) {
            for (int i = 0; i < photos.size(); i++) {
                final AttachedFile photo = photos.get(i);
                if (photo != null) {
                    if (photo.getUri() != null) {
                        new AsyncTask<Void, Void, byte[]>() {
                            @Override
                            protected byte[] doInBackground(Void... params) {
                                byte[] decodedFile = null;
                                // Unlike addComment, every attachment is decoded as a bitmap here,
                                // so a non-image file makes decodeStream return null and is
                                // reported as image_error.
                                try (InputStream input = App.getContext().getContentResolver().openInputStream(photo.getUri())) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                                    if (bitmap == null) {
                                        return null;
                                    }
                                    decodedFile = FilesHelper.getBytesFromBitmap(bitmap);
                                    if (StringsHelper.fileIsImage(photo.getUri())) {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                        decodedFile = stream.toByteArray();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return decodedFile;
                            }

                            @Override
                            protected void onPostExecute(byte[] bytes) {
                                super.onPostExecute(bytes);
                                if (bytes != null) {
                                    File file = null;
                                    try {
                                        // The cache file gets a random name, so two attachments
                                        // with the same name do not share it; the part keeps
                                        // photo.getFileName().
                                        file = new File(App.getContext().getCacheDir(), StringsHelper.generateRandomFileName(photo.getUri()));
                                        file.createNewFile();
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                            fileOutputStream.write(bytes);
                                            fileOutputStream.flush();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        onErrorListener.onError(new ErrorModelNew(App.getContext().getString(R.string.image_error)));
                                        return;
                                    }
                                    String type = App.getContext().getContentResolver().getType(photo.getUri());
                                    RequestBody reqFile = RequestBody.create(type == null ? null : MediaType.parse(type), file);
                                    // The part is named with the attachment's own file name rather
                                    // than the cache file's name.
                                    MultipartBody.Part body = MultipartBody.Part.createFormData("files", photo.getFileName(), reqFile);
                                    files.add(body);
                                    // send once every attachment has been prepared
                                    if (files.size() == sentCount) {
                                        // Once all parts are ready, the comment identified by id
                                        // is updated rather than a new one created.
                                        updateComment(id, files, editCommentData, addCommentListener, onErrorListener);
                                    }
                                } else {
                                    onErrorListener.onError(new ErrorModelNew(App.getContext().getString(R.string.image_error)));
                                }
                            }
                        }.execute();
                    }
                }
            }
        } else {
            updateComment(id, files, editCommentData, addCommentListener, onErrorListener);
        }
    }

    private void updateComment(final long id, final List<MultipartBody.Part> files, final EditCommentData editCommentData, final AddAdvertCommentListener addCommentListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        // The edit request carries the comment id, the new parts and the edit data.
        Objects.requireNonNull(RetrofitManager.getAPIService()).editAdvertComment(id, files, editCommentData).enqueue(new RetrofitCallbackNew<AdvertComment>() {
            @Override
            public void onSuccess(Call<AdvertComment> call, Response<AdvertComment> response) {
                // An edited comment is reported through the same onAdvertCommentAdded callback
                // used for new comments.
                addCommentListener.onAdvertCommentAdded(response.body());
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }

    @Override
    public void deleteAdvertComment(final long id,
                                    final DeleteAdvertCommentListener deleteAdvertCommentListener,
                                    final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {

        Objects.requireNonNull(RetrofitManager.getAPIService())
                .deleteAdvertComment(id).enqueue(new RetrofitCallbackNew<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response body is ignored, and the listener gets back the id it asked to
                // delete.
                deleteAdvertCommentListener.onAdvertCommentDeleted(id);
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }

    @Override
    public void advertToggleNotifications(long advertId, boolean enabled, final MVC.ModelOperations.OnSuccessListener successListener, final MVC.ModelOperationsNew.OnErrorListener onErrorListener) {
        Objects.requireNonNull(RetrofitManager.getAPIService()).advertToggleNotifications(advertId,
                new AdvertNotificationsEnabled(enabled)).enqueue(new RetrofitCallbackNew<Advert>() {
            @Override
            public void onSuccess(Call<Advert> call, Response<Advert> response) {
                // The returned Advert is not used; only success is signalled.
                successListener.onSuccess();
            }

            @Override
            public void onError(ErrorModelNew errorModelNew) {
                onErrorListener.onError(errorModelNew);
            }
        });
    }
}
