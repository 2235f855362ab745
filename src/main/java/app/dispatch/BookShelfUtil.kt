package app.dispatch

import android.content.Context
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.db.BookRepository
import app.model.BookInfoHolder
import app.model.BookInfoWrapper
import app.net.RetrofitHelp
import app.net.BaseObserver
import h.c.a.b.i1

/**
 * Toggles a book's shelf state: status 0 adds it, any other value removes it.
 */
class BookShelfUtil {
    companion object {
        fun addBookToShelf(context: Context, bookInfoEntity: BookInfoEntity, bookShelfInterface: BookShelfInterface) {
            // Logged-in users change the shelf on the server first; local state changes only after
            // a code 0 response.
            if (bookInfoEntity.getShelf_status() == 0) {
                if (MiLiWenXueApp.isLogin()) {
                    RetrofitHelp.getInstance().apiService.addToShelf(bookInfoEntity.id, bookInfoEntity.chapter_id)
                        .c(i.a.e1.b.b()).a(i.a.s0.d.a.a())
                        .a(object : BaseObserver<BaseResponse<String>>(context) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                bookInfoEntity.setShelf_status(1)
                                i1.b("加入书架成功")
                                bookShelfInterface.onAddedToShelf(bookInfoEntity)
                                BookRepository.getInstance().saveBookShelf(bookInfoEntity)
                                n.a.a.c_2.f().c(BookInfoHolder(bookInfoEntity))
                            }

                            // Loading and error views are turned off so a shelf toggle does not
                            // replace the current screen's content.
                            override fun showLoading(): Boolean {
                                return false
                            }

                            override fun showErrorView(): Boolean {
                                return false
                            }

                        })
                } else {
                    // Guests keep the shelf only on the device, so the change applies at once with
                    // no network call.
                    bookInfoEntity.setShelf_status(1)
                    // The local read time is set only for guest adds, not in the logged-in path.
                    bookInfoEntity.localeReadTime = System.currentTimeMillis()
                    i1.b("加入书架成功")
                    bookShelfInterface.onAddedToShelf(bookInfoEntity)
                    BookRepository.getInstance().saveBookShelf(bookInfoEntity)
                    n.a.a.c_2.f().c(BookInfoHolder(bookInfoEntity))
                }
            } else {
                if (MiLiWenXueApp.isLogin()) {
                    RetrofitHelp.getInstance().apiService.removeFromShelf(bookInfoEntity.id)
                        .c(i.a.e1.b.b()).a(i.a.s0.d.a.a())
                        .a(object : BaseObserver<BaseResponse<String>>(context) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                bookInfoEntity.setShelf_status(0)
                                i1.b("移除书架成功")
                                bookShelfInterface.onRemovedFromShelf(bookInfoEntity)
                                BookRepository.getInstance().deleteBookShelf(bookInfoEntity)
                                // Removal posts BookInfoWrapper, while addition posts
                                // BookInfoHolder, so subscribers can tell the two events apart.
                                n.a.a.c_2.f().c(BookInfoWrapper(bookInfoEntity))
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
                    i1.b("移除书架成功")
                    bookShelfInterface.onRemovedFromShelf(bookInfoEntity)
                    BookRepository.getInstance().deleteBookShelf(bookInfoEntity)
                    // The guest removal posts BookInfoHolder, the same event type as an addition,
                    // unlike the logged-in removal.
                    n.a.a.c_2.f().c(BookInfoHolder(bookInfoEntity))
                }
            }
        }
    }
}
