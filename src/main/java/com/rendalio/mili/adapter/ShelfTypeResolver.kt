/*
 * Types the last position 2451 and all others 2450. For three items, positions 0 and 1 get 2450
 * and position 2 gets 2451.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.rendalio.mili.entity.BookInfoEntity

class ShelfTypeResolver: BaseMultiTypeDelegate<BookInfoEntity>() {

    override fun getItemType(data: List<BookInfoEntity>, position: Int): Int {
        return if (position == data.size - 1) 2451 else 2450
    }


}
