/*
 * Maps each module's module_type string to a view type code. The four listed values get 2450 to
 * 2453, and any other value falls back to 2449.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.rendalio.mili.entity.BookModuleEntity

class ModuleTypeResolver: BaseMultiTypeDelegate<BookModuleEntity>() {

    override fun getItemType(data: List<BookModuleEntity>, position: Int): Int {
        val bean = data[position]

        return when (bean.module_type) {
            "serialize_book" -> 2450
            "new_book" -> 2451
            "mili_rank" -> 2452
            "daily_selection" -> 2453
            else -> 2449
        }
    }

}
