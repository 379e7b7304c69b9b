/*
 * ListView subclass that only forwards the three standard constructors and adds no behaviour of
 * its own, so it acts as a plain ListView.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutomaticListView extends ListView {

    public AutomaticListView(Context context) {
        super(context);
    }

    public AutomaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutomaticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
