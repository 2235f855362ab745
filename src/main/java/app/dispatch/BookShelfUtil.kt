/*
 * Toggles a book's place on the shelf. The book's shelf_status decides whether it is added or
 * removed, and the login state decides whether the change goes through the server or stays local.
 * For logged-in users the API is called first, and nothing changes locally until a success
 * response arrives; for guests, local state changes at once. Every successful path runs the same
 * steps in the same order: set shelf_status, show a toast, notify the given BookShelfInterface,
 * write or delete the BookRepository copy, then post an EventBus event for other screens.
 */
package app.dispatch

import android.content.Context
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.db.BookRepository
import com.rendalio.mili.event.EventAddBookShelf
import com.rendalio.mili.event.EventDeleteBookFromBookShelf
import app.net.RetrofitHelp
import app.net.BaseObserver
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class BookShelfUtil {
    companion object {
        /**
         * Status 0 means the book is off the shelf, so the method adds it; any other value, such
         * as 1 or 2, takes the removal branch. For example, a logged-in user with status 0
         * triggers addToShelf(id, chapter_id). A code-0 reply flips the status to 1, while a
         * non-zero code goes to BaseObserver's onFailResponse and leaves the status at 0.
         */
        fun addBookToShelf(context: Context, bookInfoEntity: BookInfoEntity, bookShelfInterface: BookShelfInterface) {
            if (bookInfoEntity.getShelf_status() == 0) {
                if (MiLiWenXueApp.isLogin()) {
                    // The network call runs on the io scheduler and results come back on the main
                    // thread, where the toast and the callback touch the UI.
                    RetrofitHelp.getInstance().apiService.addToShelf(bookInfoEntity.id, bookInfoEntity.chapter_id)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<BaseResponse<String>>(context) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                bookInfoEntity.setShelf_status(1)
                                ToastUtils.showShort("加入书架成功")
                                bookShelfInterface.onAddedToShelf(bookInfoEntity)
                                BookRepository.getInstance().saveBookShelf(bookInfoEntity)
                                EventBus.getDefault().post(EventAddBookShelf(bookInfoEntity))
                            }

                            // Returning false keeps the screen's loading view from appearing for
                            // this toggle.
                            override fun showLoading(): Boolean {
                                return false
                            }

                            // With false, a network error only shows a toast and does not swap the
                            // screen to its error view.
                            override fun showErrorView(): Boolean {
                                return false
                            }

                        })
                } else {
                    // The guest path stamps localeReadTime with the current time before saving;
                    // the logged-in add leaves it as it is.
                    bookInfoEntity.setShelf_status(1)
                    bookInfoEntity.localeReadTime = System.currentTimeMillis()
                    ToastUtils.showShort("加入书架成功")
                    bookShelfInterface.onAddedToShelf(bookInfoEntity)
                    BookRepository.getInstance().saveBookShelf(bookInfoEntity)
                    EventBus.getDefault().post(EventAddBookShelf(bookInfoEntity))
                }
            } else {
                if (MiLiWenXueApp.isLogin()) {
                    RetrofitHelp.getInstance().apiService.removeFromShelf(bookInfoEntity.id)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<BaseResponse<String>>(context) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                bookInfoEntity.setShelf_status(0)
                                ToastUtils.showShort("移除书架成功")
                                bookShelfInterface.onRemovedFromShelf(bookInfoEntity)
                                BookRepository.getInstance().deleteBookShelf(bookInfoEntity)
                                // Removal posts EventDeleteBookFromBookShelf, while addition posts
                                // EventAddBookShelf, so subscribers can tell the two events apart.
                                EventBus.getDefault().post(EventDeleteBookFromBookShelf(bookInfoEntity))
                            }

                            override fun showLoading(): Boolean {
                                return false
                            }

                            override fun showErrorView(): Boolean {
                                return false
                            }
                        })
                } else {
                    bookInfoEntity.setShelf_status(0)
                    ToastUtils.showShort("移除书架成功")
                    bookShelfInterface.onRemovedFromShelf(bookInfoEntity)
                    BookRepository.getInstance().deleteBookShelf(bookInfoEntity)
                    // The guest removal posts the same removal event as the logged-in removal.
                    EventBus.getDefault().post(EventDeleteBookFromBookShelf(bookInfoEntity))
                }
            }
        }
    }
}
