/*
 * Implements both BookShelfInterface callbacks with empty bodies, so either shelf event does
 * nothing here.
 */
package com.rendalio.mili.activity

import app.bookshelf.callback.BookShelfInterface
import com.rendalio.mili.entity.BookInfoEntity

class BookInfoListenerAdapter : BookShelfInterface {
  override fun onRemovedFromShelf(entity: BookInfoEntity) {}

  override fun onAddedToShelf(entity: BookInfoEntity) {}
}
