/*
 * Feeds a list of BookInfoEntity items to a banner, where each page inflates banner_hot_book and
 * shows the item's content text in one TextView. The BannerAdapter base class manages the data
 * list and paging.
 */
package com.rendalio.mili.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.mili.R;
import com.rendalio.mili.entity.BookInfoEntity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Banner 的适配器
 */
public class BannerHotBookAdapter extends BannerAdapter<BookInfoEntity, BannerHotBookAdapter.BannerViewHolder> {

    /**
     * The list is passed to the base adapter, which owns it and uses it to create pages.
     */
    public BannerHotBookAdapter(List<BookInfoEntity> mDatas) {
        //设置数据
        super( mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_hot_book, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BookInfoEntity data, int position, int size) {
        // The view shows getContent(), not a title field, even though the view id is tv_title.
        holder.textView.setText(data.getContent());
    }

    /**
     * Looks up tv_title once per holder so rebinding does not search the view tree again.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            textView =  view.findViewById(R.id.tv_title);
        }
    }
}
