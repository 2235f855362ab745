package com.rendalio.mili.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.rendalio.mili.R;

import h.c.a.b.i1;
import h.o.c.b;
import h.o.c.c.a;

/**
 * Fragment基类,包含空数据，错误数据, 分页加载的处理
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The inflated content layout that subclasses receive in initView; it is hidden by showEmpty
     * and showError and shown again by showContent.
     */
    public View contentView;
    public View emptyView, errorView;
    public TextView retryView;
    public TextView titleView, rightView;
    public LoadingPopupView loadingPopup;
    /**
     * True until loadData runs; while true, every onResume reloads the first page, so refreshData
     * and retryLoad set it to force a reload on the next resume as well.
     */
    public boolean needLoad = true;
    public boolean  noMoreData;
    /**
     * Page numbers start at 1; refreshData, retryLoad and loadFirstPage all reset to 1, and
     * advancing it is left to subclasses.
     */
    public int page = 1;
    public TextView noDataTip;
    public TextView refreshButton;
    public TextView networkErrorTip;
    public int pageSize = 20;

    public abstract int getContentLayoutId();
    public abstract void initView(View contentView);
    public void initData(){
    };
    public void onPageChanged(int pages){};

    @Override
    public void onResume() {
        super.onResume();
        if(needLoad ){
            loadFirstPage() ;
        }
    }

    /**
     * Must run before showLoading or dismissLoading do anything, since both silently skip while
     * loadingPopup is null.
     */
    private void createLoadingPopup(){
        loadingPopup=new b
                .a(getActivity())
                .e(false)
                .c(true)
                .a(new a())
                .d(false)
                .a();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createLoadingPopup();
        // Inflated without a parent, so layout params of the root are not resolved against the
        // container passed in.
        FrameLayout flRoot = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_base, null);
        FrameLayout flRootFragmentContainer = flRoot.findViewById(R.id.flRoot);
        //empty view
        emptyView = flRoot.findViewById(R.id.clEmptyView);
        noDataTip = flRoot.findViewById(R.id.tvNoDataTip);
        retryView = flRoot.findViewById(R.id.tvRetry);
        errorView = flRoot.findViewById(R.id.clErrorView);
        retryView.setOnClickListener((it)->retryLoad());// 点击按钮重试

        //error view
        networkErrorTip = errorView.findViewById(R.id.tvNetworkErrorTip);
        refreshButton = errorView.findViewById(R.id.tvBtnNetWorkErrorRefresh);
        refreshButton.setOnClickListener((it)->refreshData());// 点击按钮刷新

        //contentView
        contentView = getLayoutInflater().inflate(getContentLayoutId(), null);

        titleView = flRoot.findViewById(R.id.tvFragmentTitle);
        rightView = flRoot.findViewById(R.id.tvFragmentRight);

        flRootFragmentContainer.addView(contentView);
        return flRoot;
    }

    public void showContent(){
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty(){
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showError(){
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showLoading(){
        if (loadingPopup!=null)loadingPopup.r();
    }

    public void showTitle(){
        titleView.setVisibility(View.VISIBLE);
    }
    public void showTitleText(String title){
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
    public void setTitleBackgroundRes(int resId){
        titleView.setBackgroundResource(resId);
    }

    public void dismissLoading(){
        if (loadingPopup!=null)loadingPopup.c();
    }

    public void hideTitle(){
        titleView.setVisibility(View.GONE);
    }
    /**
     * 设置右边按钮
     */
    public void setRightButton(String sName, View.OnClickListener clickListener){
        rightView.setText(sName);
        rightView.setOnClickListener(clickListener);
        rightView.setVisibility(View.VISIBLE);

    }

    public void setTitleBackgroundColor(int resId){
        titleView.setBackgroundColor(resId);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // initView runs before initData so views are bound before data setup; both run before the
        // first onResume load.
        initView(contentView);
        initData();
    }

    /**
     * 加载更多
     */
    public void loadMore(){
        // Once noMoreData is set, further loads are refused with a toast until loadFirstPage
        // clears the flag; refreshData and retryLoad do not clear it.
        if(noMoreData){
            onNoMoreData();
            i1.i(R.string.no_more_data);
            return;
        }
        loadData();
    }

    /**
     * 刷新
     */
    public void refreshData(){
        page=1;
        needLoad=true;
        loadData();
    }

    /**
     * 重试加载
     */
    public void retryLoad(){
        page=1;
        needLoad=true;
        loadData();
    }

    /**
     * 加载第一页数据
     */
    public void loadFirstPage() {
        this.noMoreData=false;
        page=1;
        loadData();
    }

    public void onNoMoreData(){
    }

    /**
     * Overrides must call super so needLoad is cleared; otherwise every onResume triggers another
     * first-page load.
     */
    @CallSuper
    public void loadData(){
        needLoad=false;
    }
}
