/*
 * Fetches a URL body with a plain HTTP GET and returns it as a string, retrying by recursion. Each
 * attempt opens a new connection, reads the body only on a code from 200 to 207, and then releases
 * the connection and reader. An attempt that throws, gets another code or gets an empty body falls
 * through to a call with retryTimes reduced by one. null comes back once that count reaches zero.
 */
package com.cmcm.cmgame.cloudcfg.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http访问封装
 */
public class HttpFetcher {

    /**
     * http访问
     *
     * @param strUrl url路径
     * @param timeoutMills 超时时间
     * @param retryTimes 重试次数
     * @return 返回的内容数据
     */
    public static String httpGet(String strUrl, int timeoutMills, int retryTimes) {
        // retryTimes is the total number of attempts: 3 allows three requests, and the recursion
        // stops when the count hits 0.
        if (strUrl == null || timeoutMills <= 0 || retryTimes <= 0) { // 这些校验是为了防止递归调用的死循环
            return null;
        }
        HttpURLConnection httpURLConnection = null;
        BufferedReader br = null;
        String content = null;
        try {
            URL url = new URL(strUrl); // 根据地址创建URL对象
            httpURLConnection = (HttpURLConnection) url.openConnection(); // 根据URL对象打开链接
            // The same timeout applies separately to connecting and to reading, so one attempt can
            // take longer than timeoutMills in total.
            httpURLConnection.setConnectTimeout(timeoutMills);
            httpURLConnection.setReadTimeout(timeoutMills);
            httpURLConnection.setRequestMethod("GET"); // 设置请求的方式
            httpURLConnection.setRequestProperty("Charset", "utf8"); // 设置请求的字符集
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode(); // 取得返回码
            CloudLog.info("resCode : " + responseCode);
            // 返回码不在成功范围时不读取内容, 走下面的重试
            if (responseCode >= 200 && responseCode <= 207) {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[1024];

                // InputStreamReader decodes the body with the platform default charset.
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                int len = 0;
                // Reads until read returns -1; a zero-length read appends nothing.
                while ((len = br.read(buffer)) >= 0) {
                    if (len > 0) {
                        builder.append(buffer, 0, len);
                    }
                }

                // An empty body leaves content null, so it is retried like a failure.
                if (builder.length() > 0) {
                    content = builder.toString();
                }
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception r) {
                    // ignore
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception r) {
                    // ignore
                }
            }
        }

        if (content != null) {
            return content;
        }
        // Each retry runs immediately with no delay and adds one stack frame per attempt.
        return httpGet(strUrl, timeoutMills, retryTimes - 1);
    }
}
