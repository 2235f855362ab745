package com.rendalio.mili.event

import com.rendalio.mili.entity.BookInfoEntity

/** A book was removed from the shelf. */
class EventDeleteBookFromBookShelf(val bookInfo: BookInfoEntity)
