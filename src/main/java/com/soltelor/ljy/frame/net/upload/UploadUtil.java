/*
 * Uploads files and text fields as multipart POST requests through MultiPartStringRequest. Images
 * are compressed first, each compressed file replacing its source in the caller's map. The whole
 * map then goes out as one request on a queue shared by every call and built lazily on
 * MultiPartStack. A separate callback-based path compresses one file asynchronously and sends its
 * request from the compression callback on a newly created queue.
 */
package com.soltelor.ljy.frame.net.upload;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.soltelor.ljy.frame.util.img.CompressPicUtis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件上传
 */

public class UploadUtil {

    /**
     * Created once on first use and then reused; guarded by the synchronized getter.
     */
    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            // The application context keeps the long-lived queue from holding the caller's
            // context.
            sQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());
        }
        return sQueue;
    }

    /**
     *  默认压缩图片
     * @param context
     * @param requestURL
     * @param mapPaths
     * @param map
     * @param fileUpLoadResult
     */
    public static void upLoad(Context context, String requestURL, Map<String, List<File>> mapPaths, final Map<String, String> map, final MultiPartStringRequest.FileUpLoadResult fileUpLoadResult){
        // Always goes through compression.
        upLoadInCompressPic(context, requestURL, mapPaths, map, fileUpLoadResult);
    }

    /**
     * 有压缩传图
     * @param context
     * @param requestURL
     * @param mapPaths
     * @param map
     * @param fileUpLoadResult
     */
    public static void upLoadInCompressPic(Context context, String requestURL, Map<String, List<File>> mapPaths, final Map<String, String> map, final MultiPartStringRequest.FileUpLoadResult fileUpLoadResult){
        // A null file map still sends a request, carrying only the string fields.
        if (mapPaths == null) {
            MultiPartStringRequest multiPartStringRequest = new MultiPartStringRequest(context, Request.Method.POST, requestURL, fileUpLoadResult);
            multiPartStringRequest.setFileUploads(mapPaths);
            multiPartStringRequest.setStringUploads(map);
            // Requests go to a shared RequestQueue built on MultiPartStack.
            getQueue(context).add(multiPartStringRequest);
            return ;
        }
        // From here on fileUpLoadResult must be non-null, since it is logged. An empty map, or one
        // whose lists are all empty, sends nothing.
        Log.i("fileUploadResultPre","onSuccess: "+fileUpLoadResult.toString());
        Iterator<Map.Entry<String, List<File>>> entries = mapPaths.entrySet().iterator();
        Map<String, MultiPartStringRequest.FileUpLoadResult> hasmap = new HashMap<>();
        boolean hasFiles = false;
        while (entries.hasNext()) {
            Map.Entry<String, List<File>> entry = entries.next();
            final List<File> list = new ArrayList<>();
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Each call returns the compressed file directly, so every file is compressed on
                // the calling thread before the request is built.
                File compressedFile = CompressPicUtis.compressWithCompressor(context,entry.getValue().get(i));
                list.add(compressedFile);
                // The last file of an entry writes the compressed list back into the caller's map.
                // One request carrying the whole map is sent after all entries are compressed.
                if (list.size() == entry.getValue().size()) {
                    mapPaths.put(entry.getKey(), list);
                    hasFiles = true;
                }
            }
        }
        // Any entry with at least one file sets hasFiles. Entries with empty lists are left
        // unchanged and still go into the request.
        if (hasFiles) {
            MultiPartStringRequest multiPartStringRequest = new MultiPartStringRequest(
                    context, Request.Method.POST, requestURL, fileUpLoadResult);
            Log.i("fileUploadResultSuccess", "onSuccess: " + fileUpLoadResult.toString());
            multiPartStringRequest.setFileUploads(mapPaths);
            multiPartStringRequest.setStringUploads(map);
            getQueue(context).add(multiPartStringRequest);
        }
    }

    private static void CompressAndUpload(final Context context, final String requestURL, final Map<String, List<File>> mapPaths, final Map<String, String> map,
                                          final MultiPartStringRequest.FileUpLoadResult fileUpLoadResult, final Iterator<Map.Entry<String, List<File>>> entries,
                                          final Map<String, MultiPartStringRequest.FileUpLoadResult> hasmap, final Map.Entry<String, List<File>> entry,
                                          int i){
        // Records the result callback in hasmap under the file's path, then compresses that one
        // file asynchronously.
        hasmap.put(entry.getValue().get(i).getPath(),
                fileUpLoadResult);
        CompressPicUtis.compressWithLb(context, entry.getValue().get(i), new CompressPicUtis.OnOwnCompressListener() {
            @Override
            public void onStart() {
                //开始压缩
            }

            @Override
            public void onSuccess(File file) {

                // The list is new on every callback and holds only this file, so the request is
                // sent only when the entry has exactly one file, which the compressed file then
                // replaces in mapPaths.
                final List<File> list = new ArrayList<>();
                list.add(file);

                if (list.size() == entry.getValue().size()) {
                    mapPaths.put(entry.getKey(), list);
                    MultiPartStringRequest multiPartStringRequest = new MultiPartStringRequest(
                            context, Request.Method.POST, requestURL, fileUpLoadResult);
                    Log.i("fileUploadResultSuccess", "onSuccess: " + fileUpLoadResult.toString());
                    multiPartStringRequest.setFileUploads(mapPaths);
                    multiPartStringRequest.setStringUploads(map);
                    // Builds a new queue for this request instead of using the shared one.
                    Volley.newRequestQueue(context,new MultiPartStack()).add(multiPartStringRequest);
                    return;
                }
            }

            // A failed compression sends nothing and does not notify fileUpLoadResult.
            @Override
            public void onFail(Throwable e) {
            }

        });
    }

    /**
     * Compression listener whose callbacks do nothing. It holds a result callback, which the
     * private constructor stores in uploadResult and the accessors read or replace.
     */
    public static class MyOwnCompressListener implements CompressPicUtis.OnOwnCompressListener {
        private MultiPartStringRequest.FileUpLoadResult fileUpLoadResult;
        private MultiPartStringRequest.FileUpLoadResult uploadResult;

        private MyOwnCompressListener(MultiPartStringRequest.FileUpLoadResult fileUpLoadResult){

            this.uploadResult = fileUpLoadResult;
        }

        @Override
        public void onStart() {
            //开始压缩
        }

        @Override
        public void onSuccess(File file) {

        }

        @Override
        public void onFail(Throwable e) {
        }


        public MultiPartStringRequest.FileUpLoadResult getUploadResult() {
            return uploadResult;
        }

        public void setUploadResult(MultiPartStringRequest.FileUpLoadResult uploadResult) {
            this.uploadResult = uploadResult;
        }
    }

}
