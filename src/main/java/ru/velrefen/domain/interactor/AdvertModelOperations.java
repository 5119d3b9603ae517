/*
 * Declares the advert, category and comment operations a model offers. Each reports success
 * through a listener interface declared here and failure through the shared OnErrorListener. The
 * paged loads, getNews and getComments, take a limit and an offset and hand back one page together
 * with hasMore, which tells the caller whether a further page exists. Photos for comments are
 * given as lists of AttachedFile.
 */
package ru.velrefen.domain.interactor;

import java.util.List;

import ru.velrefen.app.screens._base.controller.MVC;
import ru.velrefen.domain.models.AddCommentData;
import ru.velrefen.domain.models.AdvertComment;
import ru.velrefen.domain.models.AttachedFile;
import ru.velrefen.domain.models.EditCommentData;
import ru.velrefen.modern.domain.data.model.Advert;
import ru.velrefen.modern.domain.data.model.AdvertCategory;

public interface AdvertModelOperations {
    void getNews(Long categoryId, int limit, int offset, ActualAdvertsListener actualAdvertsListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    void getAdvert(long advertId, AdvertListener advertListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    void getCategories(CategoriesListener categoriesListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    void getCategory(long categoryId, CategoryListener categoryListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    void getComments(long id, int limit, int offset, CommentsListener commentsListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    void addComment(List<AttachedFile> photos, AddCommentData addCommentData, AddAdvertCommentListener addCommentListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    /**
     * Editing reuses AddAdvertCommentListener, the same listener that addComment uses.
     */
    void editComment(long id, List<AttachedFile> photos, EditCommentData editCommentData, AddAdvertCommentListener addCommentListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    /**
     * Deletion reports back the comment's id instead of a body.
     */
    void deleteAdvertComment(long id, DeleteAdvertCommentListener deleteAdvertCommentListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    /**
     * Toggling reports only success or failure, with no advert handed back.
     */
    void advertToggleNotifications(long advertId, boolean enabled, MVC.ModelOperations.OnSuccessListener successListener, MVC.ModelOperationsNew.OnErrorListener onErrorListener);

    interface ActualAdvertsListener {
        void onActualAdvertsLoaded(List<Advert> adverts, boolean hasMore);
    }

    interface AdvertListener {
        void onAdvertLoaded(Advert advert);
    }

    interface CategoriesListener {
        void onCategoriesLoaded(List<AdvertCategory> categories);
    }

    interface CategoryListener {
        void onCategoryLoaded(AdvertCategory category);
    }

    interface CommentsListener {
        void onCommentsListener(List<AdvertComment> comments, boolean hasMore);
    }

    interface AddAdvertCommentListener {
        void onAdvertCommentAdded(AdvertComment comment);
    }

    interface DeleteAdvertCommentListener {
        void onAdvertCommentDeleted(long id);
    }
}
