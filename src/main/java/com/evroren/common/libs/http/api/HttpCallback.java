/*
 * Turns a raw HTTP response body into a typed success or a numbered failure for subclasses. onNext
 * parses the JSON envelope through parser into an ApiResponse, hands data to onSuccess when
 * success is true, and otherwise maps server codes to events, a toast or a failure. Every
 * onFailure call except the one in onNetFailure goes through preDealFail, which lets the global
 * ApiConfig listener see the error first. Local codes 9994 to 9999 mark network, parsing and
 * transport failures.
 */
package com.evroren.common.libs.http.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.JsonResult;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.WindowLayoutHelper;

import events.BanEvent;
import events.LoginOutEvent;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import app.http.ApiConfig;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import okhttp3.ResponseBody;

public abstract class HttpCallback<T> extends DisposableSubscriber<ResponseBody> {

    /**
     * 最近一次成功响应的时间戳
     */
    protected String timestamp = null;

    private static final int DEBUG_JSON_LOG_LIMIT = 2048;

    /**
     * When both spellings are present the first wins: err over code, msg over message, items over
     * data, timestamp over time. A missing success key leaves success false, so the response takes
     * the failure path; JSON that is not an object makes parseObject throw, which onNext reports
     * as 9995.
     */
    private ApiResponse parser(String json) {
        JSONObject obj = JSON.parseObject(json);

        ApiResponse item = new ApiResponse();
        if (obj.containsKey("err")) {
            item.code = obj.getInteger("err");
        } else if (obj.containsKey("code")) {
            item.code = obj.getInteger("code");
        }
        if (obj.containsKey("success")) {
            item.success = obj.getBoolean("success");
        }
        if (obj.containsKey("msg")) {
            item.message = obj.getString("msg");
        } else if (obj.containsKey("message")) {
            item.message = obj.getString("message");
        }
        if (obj.containsKey("items")) {
            item.data = obj.get("items");
        } else if (obj.containsKey("data")) {
            item.data = obj.get("data");
        }
        if (obj.containsKey("timestamp")) {
            item.timestamp = obj.getString("timestamp");
        } else if (obj.containsKey("time")) {
            item.timestamp = obj.getString("time");
        }
        return item;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // string() consumes the whole body at once; an empty body is reported as 9996.
            String result = responseBody.string();
            if (!TextUtils.isEmpty(result)) {
                ApiResponse apiResponse = parser(result);
                if (apiResponse.success) {
                    //拉取成功，更新时间戳。
                    this.timestamp = apiResponse.timestamp;
                    // The cast is unchecked, so data arrives as fastjson produced it; if T does
                    // not match, the error surfaces inside onSuccess and the catch below reports
                    // 9995.
                    onSuccess((T) apiResponse.data, apiResponse.message);
                } else {
                    // 错误码明细判断
                    if (apiResponse.code == 10498) {
                        // Codes 10498 and 10499 only post a logout event; like 99998 and 20110,
                        // they call no onFailure, so the subclass hears nothing.
                        EventBusHelper.getInstance().post(new LoginOutEvent());
                    } else if (apiResponse.code == 10499) {
                        EventBusHelper.getInstance().post(new LoginOutEvent());
                    } else if (apiResponse.code == 20105) {
                        // A fixed text replaces the server message for this code before the
                        // listener sees it.
                        preDealFail(apiResponse.code, " user discarded.", apiResponse.data);
                    } else if (apiResponse.code == 99998) {
                        // 在顶层页面上展示服务端消息
                        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
                        if (activity != null && !activity.isDestroyed()) {
                            new CustomToast(activity, apiResponse.message, 2).show();
                        }
                    } else if (apiResponse.code == 20110) {
                        EventBusHelper.getInstance().post(new BanEvent());
                    } else if (apiResponse.code == 20111) {
                        // Posts the parsed data before reporting the failure; when data is null,
                        // toString throws and the result becomes 9995 instead.
                        EventBusHelper.getInstance().post(new JsonResult(JSON.parseObject(apiResponse.data.toString()), apiResponse.code == 99998));
                        preDealFail(apiResponse.code, "", apiResponse.data);
                    } else if (apiResponse.code == 30701) {
                        preDealFail(apiResponse.code, "You have been blocked.", apiResponse.data);
                    } else if (apiResponse.code == 30702) {
                        preDealFail(apiResponse.code, "You have been unmatched.", apiResponse.data);
                    } else {
                        // Any other code, including 0 when neither err nor code was sent, passes
                        // the server message through.
                        preDealFail(apiResponse.code, apiResponse.message, apiResponse.data);
                    }
                }
            } else {
                preDealFail(9996, "Data format error", null);
            }
        } catch (Exception e) {
            preDealFail(9995, "Result processing exceptions", null);
            Log.e("TAG", "onNext: " + e.getMessage());
        }
    }

    /**
     * Subclasses return false to bypass the global listener, so their onFailure always receives
     * the original message.
     */
    protected boolean isPreDealFail() {
        return true;
    }

    private void preDealFail(int code, String message, Object data) {
        // When the listener reports it handled the code, onFailure still runs but with an empty
        // message; otherwise the given message is passed.
        if (isPreDealFail() && ApiConfig.getInstance().getListener()
                != null && ApiConfig.getInstance().getListener().onEvent(code, message, data)) {
            onFailure(code, "", data);
        } else {
            onFailure(code, message, data);
        }
    }

    /**
     * 请求失败
     */
    protected abstract void onFailure(int code, String message);

    /**
     * The default drops data; override this variant to receive the payload attached to a failure.
     */
    protected void onFailure(int code, String message, Object data) {
        onFailure(code, message);
    }

    /**
     * 请求成功
     *
     * @param data    数据
     */
    protected abstract void onSuccess(T data, String message);

    /**
     * 网络故障
     */
    public void onNetFailure() {
        // Calls onFailure directly, skipping preDealFail and the global listener.
        onFailure(9994, "Network Error", null);
    }

    /**
     * 请求异常
     */
    @Override
    public void onError(Throwable e) {
        // 取异常链中直接包裹根异常的那一层（无原因时即为异常本身）
        Throwable throwable = e;
        // Example: a RuntimeException wrapping an IOException wrapping a SocketTimeoutException
        // leaves throwable at the IOException, so it is classified 9999, not 9997.
        while (e.getCause() != null) {
            throwable = e;
            e = e.getCause();
        }
        int code = 9999;
        if (throwable instanceof BindException
                || throwable instanceof NoRouteToHostException
                || throwable instanceof PortUnreachableException
                || throwable instanceof ConnectException
                || throwable instanceof SocketException
                || throwable instanceof ProtocolException
                || throwable instanceof HttpRetryException
                || throwable instanceof MalformedURLException
                || throwable instanceof UnknownHostException
                || throwable instanceof UnknownServiceException
                || throwable instanceof URISyntaxException) {
            // ConnectException is itself a SocketException; SocketTimeoutException is not, so it
            // reaches the 9997 branch.
            code = 9998;
        } else if (throwable instanceof SocketTimeoutException) {
            code = 9997;
        }
        // All three codes share this fixed message.
        preDealFail(code, "Network unavailable, please try again later.", null);
    }

    /**
     * 请求完成
     */
    @Override
    public void onComplete() {
    }

}
