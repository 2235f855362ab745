/*
 * Wraps a subclass layout in a shared frame that also holds an empty view, an error view, a title
 * and a right-hand button, and switches which of content, empty and error is visible. onCreateView
 * builds that frame and a loading popup. onViewCreated then runs the setup hooks, and onResume
 * loads the first page while needLoad is true. Subclasses share the paging fields page,
 * hasNoMoreData and needLoad with this class. loadFirstPage, refreshData and retryLoad reset those
 * fields before calling requestData, whose base body clears needLoad. Nothing in this class
 * advances page or sets hasNoMoreData to true.
 */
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

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rendalio.mili.R;

/**
 * Fragment基类,包含空数据，错误数据, 分页加载的处理
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The layout from getLayoutId, nested inside the frame. showContent, showEmpty and showError
     * toggle it against emptyView and errorView.
     */
    public View contentView;
    public View emptyView, errorView;
    public TextView retryView;
    public TextView titleView, rightView;
    public LoadingPopupView loadingPopup;
    /**
     * True until requestData runs; while true, every onResume reloads the first page, so
     * refreshData and retryLoad set it to force a reload on the next resume as well.
     */
    public boolean needLoad = true;
    public boolean hasNoMoreData;
    /**
     * A 1-based page number. The three reload methods reset it to 1; loadMore calls requestData
     * with whatever value it holds.
     */
    public int page = 1;
    public TextView mTvEmptyDataTip;
    public TextView refreshButton;
    public TextView networkErrorTip;
    /**
     * Not read anywhere in this class.
     */
    public int pageSize = 20;

    /**
     * Resource id inflated as contentView during onCreateView.
     */
    public abstract int getLayoutId();
    public abstract void initView(View view);
    /**
     * Reads the fragment's arguments, after initView and before the first requestData.
     */
    public void getArgumentsData(){
    }
    public void initData(){
    };
    /**
     * Empty hook that this class never calls.
     */
    public void onPageChanged(int pages){};

    @Override
    public void onResume() {
        super.onResume();
        // needLoad stays true until super.requestData runs, so an override that skips super
        // reloads on every resume.
        if(needLoad ){
            loadFirstPage() ;
        }
    }

    private void createLoadingPopup(){
        // Builds a loading popup with no shadow and no animation. Back press dismisses it, but a
        // touch outside does not.
        loadingPopup=new XPopup
                .Builder(getActivity())
                .hasShadowBg(false)
                .dismissOnBackPressed(true)
                .customAnimator(new EmptyAnimator())
                .dismissOnTouchOutside(false)
                .asLoading();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createLoadingPopup();
        FrameLayout flRoot = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_base, null);
        FrameLayout flRootFragmentContainer = flRoot.findViewById(R.id.flRoot);
        //empty view
        emptyView = flRoot.findViewById(R.id.clEmptyView);
        mTvEmptyDataTip = flRoot.findViewById(R.id.tvNoDataTip);
        retryView = flRoot.findViewById(R.id.tvRetry);
        errorView = flRoot.findViewById(R.id.clErrorView);
        // The retry button sits in the frame and the refresh button sits in errorView. Both
        // restart from page 1.
        retryView.setOnClickListener((it)->retryLoad());// 点击按钮重试

        //error view
        networkErrorTip = errorView.findViewById(R.id.tvNetworkErrorTip);
        refreshButton = errorView.findViewById(R.id.tvBtnNetWorkErrorRefresh);
        refreshButton.setOnClickListener((it)->refreshData());// 点击按钮刷新

        //contentView
        contentView = getLayoutInflater().inflate(getLayoutId(), null);

        titleView = flRoot.findViewById(R.id.tvFragmentTitle);
        rightView = flRoot.findViewById(R.id.tvFragmentRight);

        // onCreateView returns flRoot, not contentView, so the view passed to initView is the
        // whole frame, and lookups can also reach the title and state views.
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
        // loadingPopup is created in onCreateView; before that, this call and dismissLoading do
        // nothing.
        if (loadingPopup!=null)loadingPopup.show();
    }

    public void showTitle(){
        // The title and right-button methods need onCreateView to have run, because titleView and
        // rightView are assigned there.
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
        if (loadingPopup!=null)loadingPopup.dismiss();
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

    public void setTitleBackgroundColor(int color){
        titleView.setBackgroundColor(color);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before getArgumentsData and initData so views are bound before data setup;
        // all run before the first onResume load.
        initView(view);
        getArgumentsData();
        initData();
    }

    /**
     * 加载更多
     */
    public void loadMore(){
        // Once hasNoMoreData is set, further loads are refused with a toast until loadFirstPage,
        // refreshData or retryLoad clears the flag.
        if(hasNoMoreData){
            // The noMoreData hook runs before the toast.
            noMoreData();
            ToastUtils.showShort(R.string.no_more_data);
            return;
        }
        // page is not changed here, so requestData sees the value the subclass last left.
        requestData();
    }

    /**
     * 刷新
     */
    public void refreshData(){
        hasNoMoreData=false;
        page=1;
        // needLoad is set before requestData. If the override calls super.requestData, needLoad is
        // false again when this method returns. retryLoad below does the same three steps.
        needLoad=true;
        requestData();
    }

    /**
     * 重试加载
     */
    public void retryLoad(){
        hasNoMoreData=false;
        page=1;
        needLoad=true;
        requestData();
    }

    /**
     * 加载第一页数据
     */
    public void loadFirstPage() {
        // Unlike refreshData, this leaves needLoad alone. onResume calls it only while needLoad is
        // true.
        this.hasNoMoreData=false;
        page=1;
        requestData();
    }

    public void noMoreData(){
    }

    @CallSuper
    public void requestData(){
        needLoad=false;
    }
}
