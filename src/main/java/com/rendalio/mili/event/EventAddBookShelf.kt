package com.rendalio.mili.event

import com.rendalio.mili.entity.BookInfoEntity

/** A book was added to the shelf. */
class EventAddBookShelf(val bookInfo: BookInfoEntity)
