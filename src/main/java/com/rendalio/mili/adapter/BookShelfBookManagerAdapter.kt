package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.widget.RoundCheckBox
import app.dispatch.ImageLoader

class BookShelfBookManagerAdapter :
    BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_big) {


    private var allChecked = false

    fun setAllChecked(checked: Boolean) {
        this.allChecked = checked
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvAuthor, item.author)
        holder.setText(R.id.tvProgress, "${item.progress}%")

        ImageLoader.loadImage(
            context,
            item.pic,
            holder.getView<ImageView>(R.id.ivBook)
        )

        /** 选择框 */
        val ivCheckBook: CheckBox = holder.getView<RoundCheckBox>(R.id.cbBookChoosed)
        ivCheckBook.visibility = View.VISIBLE
        // Each bind resets the box to the shared allChecked flag and drops any per-item tick made
        // earlier. Scrolling a row out and back therefore loses an individual selection.
        // The previous row's listener is removed first, so this setChecked does not reach the item
        // that the recycled row showed before.
        ivCheckBook.setOnCheckedChangeListener(null)
        ivCheckBook.setChecked(allChecked)
        item.setChecked(ivCheckBook.isChecked())
        val clBook = holder.getView<ConstraintLayout>(R.id.clBook)

        // The listener is replaced on every bind, so a recycled holder only updates the item it
        // currently shows.
        ivCheckBook.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                item.setIsChecked(isChecked)
                setItemChecked(isChecked, clBook)
            }

        })

        setItemChecked(allChecked, clBook)

    }

    /**
     * A checked book is dimmed to 30% opacity, and an unchecked one is shown fully opaque.
     */
    private fun setItemChecked(checked: Boolean, clBook: ConstraintLayout) {
        if (checked) {
            clBook.alpha = 0.3f
        } else {
            clBook.alpha = 1f
        }
    }
}
