// Stand-in for the image picker library com.lzy.imagepicker (not served on Maven Central):
// one picked picture, returned in an ArrayList under ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** 图片文件的路径 */
    public String path;
    /** 图片文件的大小（字节） */
    public long size;
}
