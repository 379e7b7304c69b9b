// Stand-in for the image picker library com.lzy.imagepicker (not served on Maven Central):
// only the crop-frame style that callers pass to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
