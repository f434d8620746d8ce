/*
 * Turns OkHttp's raw callback into OkHttpCallback's two-method contract. Each outcome becomes
 * either a success carrying the response body or a failure carrying a string code and message.
 * Non-2xx responses use the HTTP status as the code; "701", "702", "800", "801" and "700" come
 * from the kind of exception. Every delivery is posted through a Handler on the main looper, so
 * OkHttpCallback implementations run on the UI thread whatever thread OkHttp used.
 */
package com.jallevel.melvilia.utils.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.jallevel.melvilia.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 网络监听
 */
public class CallbackImpl implements Callback {

    /**
     * Bound to the main looper in the constructor, so this object may be built on any thread and
     * still deliver on the UI thread.
     */
    private Handler handler;
    /**
     * Public and checked for null inside each posted Runnable, so clearing it before a post runs
     * drops that result.
     */
    public OkHttpCallback callback;

    public CallbackImpl(OkHttpCallback callback){
        this.callback=callback;
        handler=new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            if (e != null) {
                // OkHttp reports connection errors, timeouts and cancellations here; all of these
                // carry code "702" with the exception's own message.
                onFailure("702", e.getMessage());
            }else{
                //其他错误
                onFailure("700", "其他错误");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            onFailure("700", "其他错误");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            //通信正常,网络请求返回结果不代表业务正常
            if (response.isSuccessful()) {
                int code = response.code();
                // string() reads the whole body and closes it, so it can only be called once. A
                // null body throws NullPointerException, which is reported below as "701".
                String json = response.body().string();
                // Long bodies are logged in two halves. For example, 1001 characters gives end =
                // 500, so the first line logs characters 0–499 and the second logs 500–1000.
                if(json.length()>500) {
                    int end=json.length()/2;
                    LogUtils.i("json", response.request().url()+" 请求地址返回：" + code + " " + json.substring(0,end));
                    LogUtils.i("json", response.request().url()+" 请求地址返回：" + code + " " + json.substring(end));
                }else {
                    LogUtils.i("json", response.request().url()+" 请求地址返回：" + code + " " + json);
                }
                // Success means only HTTP 2xx; any error inside the JSON is left for the callback
                // to judge.
                onSuccess(json);
            }else{
                //链接错误
                int code = response.code();
                String errorMsg = response.message();
                LogUtils.i("json", "请求地址返回：" + code + " " + errorMsg);
                response.close();
                // The status becomes the code string, e.g. 404 → "404", with the response's reason
                // phrase as the message.
                onFailure(response.code() + "", errorMsg);
            }
        }catch(NullPointerException e) {
            e.printStackTrace();
            onFailure("701", e.getMessage());
        }catch (IOException e){
            // An IOException while reading the body is sorted by its message text: "Unable to
            // resolve host" → "800", "time out" → "801", anything else → "702".
            if (e.getMessage() != null) {
                if (e.getMessage().contains("Unable to resolve host")) {
                    //无网络
                    onFailure("800", "网络连接失败");
                }
                else if (e.getMessage().contains("time out")) {
                    //连接超时
                    onFailure("801", "连接超时");
                }
                else {
                    //IO异常
                    onFailure("702", e.getMessage());
                }
            }
            else{
//				IO异常
                onFailure("702",e.getMessage());
            }
        }catch (Exception e){
            //其他错误
            onFailure("700",e.getMessage());
        }

    }


    private void onSuccess(final String result) {
        // Runnables posted here run on the main thread in the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private void onFailure(final String code,final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null) {
                    callback.onFailure(code,message);
                }
            }
        });
    }

}
