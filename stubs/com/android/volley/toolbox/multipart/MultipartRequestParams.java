/*
 * Stand-in for com.android.volley.toolbox.multipart.MultipartRequestParams of the project's forked
 * Volley (no Volley release has toolbox.multipart): the text fields and files of one
 * multipart/form-data body.
 */
package com.android.volley.toolbox.multipart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartRequestParams {

    private static final String LINE_END = "\r\n";

    private final String boundary = "----VolleyMultipart" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    /** A text field; a second put under the same key replaces the value. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /** A file part; several files may go under the same key. */
    public void put(String key, File file) {
        if (key != null && file != null) {
            fileKeys.add(key);
            files.add(file);
        }
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The whole body: the text fields first, then the files, read from disk now. */
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            write(out, "--" + boundary + LINE_END);
            write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
            write(out, entry.getValue() + LINE_END);
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            write(out, "--" + boundary + LINE_END);
            write(out, "Content-Disposition: form-data; name=\"" + fileKeys.get(i) + "\"; filename=\""
                    + file.getName() + "\"" + LINE_END);
            write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            write(out, LINE_END);
        }
        write(out, "--" + boundary + "--" + LINE_END);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
