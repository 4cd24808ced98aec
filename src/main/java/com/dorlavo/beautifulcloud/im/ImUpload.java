/*
 * Uploads chat media over HTTP: uploadPNG sends a bitmap's bytes and uploadAMR sends a file from
 * disk, each as a multipart POST tagged with the user id to a URL from UrlConst. The request runs
 * in AsyncTask.doInBackground, and the JSON reply is parsed in onPostExecute on the main thread,
 * where status 1 leads to onUploadComplete and any other value to onUploadFail with that value.
 * Local failures (no bitmap, no network) call onUploadFail at once on the caller's thread. Because
 * the methods show a Toast and start an AsyncTask, they are meant to be called from the main
 * thread.
 */
package com.dorlavo.beautifulcloud.im;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.dorlavo.anaf.modle.net.NetUtil;
import cn.com.dorlavo.anaf.util.BitmapUtils;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImUpload {
    /**
     * seq is handed back unchanged in every callback so the caller can match replies to requests;
     * every path calls callback, so it must not be null.
     */
    public static void uploadPNG(Bitmap temp, final String id, final int seq, final CallBack4Upload callback) {
        byte[] temp2 = null;
        // A recycled bitmap can no longer be read, so it is treated the same as a missing one.
        if (temp != null && !temp.isRecycled()) {
            temp2 = BitmapUtils.Bitmap2Bytes(temp);

        }
        // Copied into a final local so the anonymous AsyncTask below can capture it.
        final byte[]  img = temp2;
        // This runs synchronously before the method returns; 202 has no case in getFailInfo, so it
        // shows the unknown-error text.
        if (img == null) {
            callback.onUploadFail(202, seq);
        } else if (NetUtil.isNetworkAvailable(MyApplication.instance)) {
            new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    HttpPost post = new HttpPost(UrlConst.getPicUploadUrl());
                    MultipartEntity  me = new MultipartEntity();
                    // Stays null if building or sending the request throws, which onPostExecute
                    // then turns into state -1.
                    String temp = null;
                    try {
                        me.addPart("uid", new StringBody(id, Charset.forName("UTF-8")));
                        // Asks the server for a 100x100 thumbnail; codes 9 and 10 in getFailInfo
                        // describe thumbnail-size errors.
                        me.addPart("thumb", new StringBody("100x100", Charset.forName("UTF-8")));
                        ByteArrayBody bab = new ByteArrayBody(img, "image/png", "1.png");
                        me.addPart("img", bab);
                        post.setEntity(me);
                        HttpClient httpClient = new DefaultHttpClient();
                        try {
                            HttpResponse httpResponse = httpClient.execute(post);
                            temp = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        } finally {
                            // Shutting down in finally releases the connections whether or not
                            // execute or reading the body threw.
                            httpClient.getConnectionManager().shutdown();
                        }
                        LogUtil.d("ImUpload","图片 upload Rsp :"+temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return temp;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSONObject jsonObject = null;
                    try {
                        // A null or non-JSON reply makes the constructor throw, and the catch
                        // leaves jsonObject null.
                        jsonObject = new JSONObject(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // optInt gives 0 when status is absent, so a reply such as {"a":"b"} becomes
                    // onUploadFail(0, seq), while a null body gives -1.
                    int state = jsonObject == null ? -1 : Integer.valueOf(jsonObject.optInt("status"));
                    if (state == 1) {
                        // Status is stripped so the callback gets the rest of the reply, e.g.
                        // {"status":1,"a":"b"} arrives as {"a":"b"}.
                        jsonObject.remove("status");
                        callback.onUploadComplete(jsonObject.toString(), seq);
                    } else{
                        callback.onUploadFail(state, seq);
                    }
                }
            }.execute();
        } else {
            // Both the Toast and the 201 callback run immediately on the caller's thread.
            Toast.makeText(MyApplication.instance, "未连接网络！", Toast.LENGTH_SHORT).show();
            callback.onUploadFail(201, seq);
        }
    }

    public static void uploadAMR(final String amrFilePath, final String id, final int seq, final CallBack4Upload callback) {
        if (NetUtil.isNetworkAvailable(MyApplication.instance)) {
            new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    HttpPost post = new HttpPost(UrlConst.getVoiceUploadUrl());
                    MultipartEntity  me = new MultipartEntity();
                    String temp = null;
                    try {
                        me.addPart("uid", new StringBody(id, Charset.forName("UTF-8")));
                        // FileBody opens the file only while the request is written, so a missing
                        // or unreadable path fails inside execute and ends as state -1.
                        FileBody fb = new FileBody(new File(amrFilePath));
                        // The part is named Voice, and onPostExecute reads the success value from
                        // the same key.
                        me.addPart("Voice", fb);
                        post.setEntity(me);
                        HttpClient httpClient = new DefaultHttpClient();
                        try {
                            HttpResponse httpResponse = httpClient.execute(post);
                            temp = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        } finally {
                            httpClient.getConnectionManager().shutdown();
                        }
                        LogUtil.d("ImUpload", "语音  upload Rsp :" + temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return temp;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int state = jsonObject == null ? -1 : Integer.valueOf(jsonObject.optInt("status"));
                    if (state == 1) {
                        // Unlike uploadPNG, only the Voice field is passed on; if it is absent
                        // optString yields an empty string.
                        callback.onUploadComplete(jsonObject.optString("Voice"), seq);
                    } else{
                        callback.onUploadFail(state, seq);
                    }
                }
            }.execute();
        } else {
            Toast.makeText(MyApplication.instance, "未连接网络！", Toast.LENGTH_SHORT).show();
            callback.onUploadFail(201, seq);
        }
    }

    /**
     * Abstract, so subclasses still implement both ICallBack4Upload methods while sharing the
     * static code-to-message lookup.
     */
    public abstract static class CallBack4Upload implements ICallBack4Upload {
       /**
        * Maps the local code 201 and status codes 2 to 10 to Chinese messages; any other value,
        * including 202, 0 and -1, keeps the default unknown-error text.
        */
       public static String getFailInfo(int i) {
            String temp = "未知错误";
            switch (i) {
                case 201:
                    temp = "未连接网络！";
                    break;
                case 2:
                    temp = "上传超时";
                    break;
                case 3:
                    temp = "文件格式错误";
                    break;
                case 4:
                    temp = "文件太大";
                    break;
                case 5:
                    temp = "无效form的传值";
                    break;
                case 6:
                    temp = "无效上传内容，或缺少uid。";
                    break;
                case 7:
                    temp = "上传不是图片";
                    break;
                case 8:
                    temp = "服务器内部错误";
                    break;
                case 9:
                    temp = "缩略图分辨率参数不正确";
                    break;
                case 10:
                    temp = "请求的缩略图大过原图了";
                    break;
            }
            return temp;
        }
    }
    /**
     * onUploadComplete receives the server's data string and onUploadFail a status or local code;
     * both echo the request's seq.
     */
    public interface ICallBack4Upload {
        public void onUploadComplete(String downUrlPath, int seq);
        public void onUploadFail(int failInfo, int seq);
    }
}
