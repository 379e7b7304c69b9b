/*
 * Inflates the second onboarding page's layout into this LinearLayout, adding no behaviour of its
 * own.
 */
package com.soltelor.ljy.astmct.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltelor.ljy.astmct.R;

public class Guide2View extends LinearLayout {

    public Guide2View(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_guide2, this);
    }
}
