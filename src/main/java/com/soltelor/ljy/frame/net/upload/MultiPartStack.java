package com.soltelor.ljy.frame.net.upload;

import com.android.volley.toolbox.HurlStack;

/**
 * 上传队列用的HTTP栈：HttpURLConnection，发送MultiPartStringRequest自己拼好的multipart请求体
 */
public class MultiPartStack extends HurlStack {
}
