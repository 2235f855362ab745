/*
 * Base RxJava Observer that maps a request's lifecycle onto the loading, empty, content and error
 * views of a screen, then splits each response by its code. The screen is the BaseFragment when
 * one is passed in, otherwise the context if it is a BaseActivity; with neither, only toasts
 * appear. onNext first updates the views, then sends code 0 to onSuccessResponse and any other
 * code to onFailResponse. Subclasses tune this behavior by overriding the show* hooks, which all
 * default to true.
 */
package app.net

import android.content.Context
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import app.dialog.BlackListTipDialog
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Description : T 必须是 BaseResponse<>  的子类
 */
abstract class BaseObserver<T : BaseResponse<*>>(private var mContext: Context) : Observer<T> {
    /**
     * When set, the fragment takes precedence over the context in every view call.
     */
    private var mBaseFragment: BaseFragment? = null
    /**
     * Created on the first 10057 failure and reused by later ones on this observer.
     */
    private var mBlackListTipDialog: BlackListTipDialog? = null

    constructor(context: Context, baseFragment: BaseFragment?) : this(context) {
        this.mBaseFragment = baseFragment
    }


    override fun onSubscribe(d: Disposable) {
        if (showLoading()) {
            if (mBaseFragment != null) {
                mBaseFragment!!.showLoading()
            } else if (mContext is BaseActivity)
                (mContext as BaseActivity).showLoading()
        }

    }

    override fun onNext(tBaseResponse: T) {
        // Because this uses let rather than ?.let, the block runs even when result or list is
        // null; a null list counts as non-empty and shows the content view.
        tBaseResponse.result?.list.let {
            if (it != null && it.isEmpty() && showEmptyView()) {
                if (null != mBaseFragment) {
                    // The empty view appears only for page 1, so an empty later page keeps the
                    // items already shown; loading is dismissed either way.
                    if (mBaseFragment!!.page == 1) {
                        mBaseFragment!!.showEmpty()
                    }
                    mBaseFragment!!.dismissLoading()
                } else if (mContext is BaseActivity) {
                    if ((mContext as BaseActivity).startPage == 1) {
                        (mContext as BaseActivity).showEmptyDataView()
                    }
                    (mContext as BaseActivity).hideLoading()
                }
            } else {
                // Also reached when the list is empty but showEmptyView returns false.
                if (null != mBaseFragment) {
                    mBaseFragment!!.showContent()
                    mBaseFragment!!.dismissLoading()
                } else if (mContext is BaseActivity) {
                    (mContext as BaseActivity).showContentView()
                    (mContext as BaseActivity).hideLoading()
                }
            }
        }

        if (tBaseResponse.code == 0) {
           onSuccessResponse(tBaseResponse)
        }else{
            onFailResponse(tBaseResponse)
        }
    }

    /** Subclasses override this to take the result of a success. */
    protected open fun onSuccessResponse(tBaseResponse: T) {
    }

    /**
     * A network error toast is shown unless the error toasts are turned off; the error view
     * depends on showErrorView, while loading is always dismissed.
     */
    override fun onError(e: Throwable) {
        if (showErrorToast()) ToastUtils.showShort(R.string.network_error)
        if (showErrorView()) {
            if (null != mBaseFragment)
                mBaseFragment!!.showError()
            else if (mContext is BaseActivity) {
                (mContext as BaseActivity).showErrorView()
            }
        }
        if (null != mBaseFragment)
            mBaseFragment!!.dismissLoading()
        else if (mContext is BaseActivity) {
            (mContext as BaseActivity).hideLoading()
        }
    }

    /**
     * Nothing happens here; loading is dismissed in onNext and onError instead.
     */
    override fun onComplete() {

    }

    protected open fun showErrorView(): Boolean {
        return true
    }

    protected open fun showEmptyView(): Boolean {
        return true
    }

    protected open fun showLoading(): Boolean {
        return true
    }

    // The error toasts (network error, a failure's msg) show unless this says no.
    protected open fun showErrorToast(): Boolean = true

    /**
     * Called for every non-zero code, after onNext has already updated the views.
     */
    protected open  fun onFailResponse(tBaseResponse: T) {

        // Codes 10055 and 10056 prompt login, 10057 opens the block dialog with the server
        // message, and other codes toast the message; the toasts follow showErrorToast.
        if ((tBaseResponse.code == 10055)||(tBaseResponse.code == 10056)) {
            if (showErrorToast()) ToastUtils.showShort("请先登录")
        } else  if ((tBaseResponse.code == 10057)) {
            showBlockListDialog(tBaseResponse.msg)
        } else if (showErrorToast()) {
            ToastUtils.showShort(tBaseResponse.msg)
        }
    }

    private fun showBlockListDialog(reason: String) {

        if (mBlackListTipDialog == null) {
            mBlackListTipDialog = BlackListTipDialog(mContext)
        }
        mBlackListTipDialog?.showReason(reason)

    }

}

