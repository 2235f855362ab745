/*
 * Callbacks for a book being added to or removed from the shelf.
 */
package app.bookshelf.callback

import com.rendalio.mili.entity.BookInfoEntity

interface BookShelfInterface {
    fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity)

    fun onAddedToShelf(bookInfoEntity: BookInfoEntity)

}
