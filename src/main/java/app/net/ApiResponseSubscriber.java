/*
 * Handles each API response emitted by an RxJava stream. Code 0 goes to the subclass's onSuccess,
 * and any other code goes to onFailure, which by default toasts the server message. A loading
 * indicator is shown when the subscriber is created with a BaseActivity and hidden after each
 * response.
 */
package app.net;

import android.content.Context;

import com.rendalio.mili.base.BaseActivity;
import com.rendalio.mili.entity.BaseResponse;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * @Description: api响应处理类
 */
public abstract class ApiResponseSubscriber<T extends BaseResponse> implements Consumer<T> {

    public Context context;

    /**
     * Loading starts at construction, so create the subscriber right before subscribing.
     */
    public ApiResponseSubscriber(Context context) {
        this.context = context;
        if (shouldShowProgress() && this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).showLoading();
        }
    }

    /**
     * 处理请求成功
     */
    public abstract void onSuccess(T t);

    public void onFailure(T t) {
        ToastUtils.showShort(t.getMsg());
    }

    @Override
    public void accept(T t) throws Exception {
        // 处理服务端返回的错误
        if (t.getCode() == 0) {
            onSuccess(t);
        } else {
            onFailure(t);
        }
        // Loading is hidden whenever the constructor showed it, whatever page was loaded.
        if (context instanceof BaseActivity)
            if (shouldShowProgress()) {
                ((BaseActivity) context).hideLoading();
            }
    }

    /**
     * 是否显示进度条
     */
    public boolean shouldShowProgress() {
        // Overriding this to return false skips both the showLoading in the constructor and the
        // hideLoading in accept.
        return true;
    }

}
