/*
 * Last onboarding page. It inflates its layout and wires the experience text so that a tap opens
 * LoginActivity. When the hosting context is the frame's BaseActivity, the tap also calls
 * finishBase on it.
 */
package com.soltelor.ljy.astmct.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.frame.base.BaseActivity;

public class Guide3View extends LinearLayout {
    public Guide3View(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_guide3, this);
        findViewById(R.id.guide3_experience_txt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                experience(context);
            }
        });
    }

    private void experience(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
        // Any other kind of context only starts the login screen.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).finishBase();
        }
    }
}
