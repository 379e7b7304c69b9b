/*
 * Animates the onboarding pages as the ViewPager scrolls: each page is held in place while its own
 * child views slide and fade by the page's offset, so pages crossfade instead of simply sliding.
 * On each call it looks up the known child ids on the given page. A page that lacks a view gets
 * null for it and that view is skipped, which lets one transformer serve every guide page.
 */
package com.soltelor.ljy.astmct.activity.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.nineoldandroids.view.ViewHelper;

public class CrossfadePageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        TextView tv_main_text = ((TextView) view.findViewById(R.id.tv_main_text));
        TextView tv_second_text = ((TextView) view.findViewById(R.id.tv_second_text));

        ImageView iv_mobile_pic = ((ImageView) view.findViewById(R.id.iv_mobile_pic));
        ImageView iv_mobile_content = ((ImageView) view.findViewById(R.id.iv_mobile_content));
        ImageView iv_order = ((ImageView) view.findViewById(R.id.iv_order));
        ImageView iv_ast_person = ((ImageView) view.findViewById(R.id.iv_ast_person));
        ImageView iv_chat_line_1 = ((ImageView) view.findViewById(R.id.iv_chat_line_1));
        ImageView iv_chat_line_2 = ((ImageView) view.findViewById(R.id.iv_chat_line_2));


        // Uses the same id as iv_order, so that view both slides by half the offset and fades
        // below.
        ImageView iv_self_order = ((ImageView) view.findViewById(R.id.iv_order));

        ImageView iv_mc_head = ((ImageView) view.findViewById(R.id.iv_mc_head));
        ImageView iv_mobile_content_2 = ((ImageView) view.findViewById(R.id.iv_mobile_content));
        ImageView iv_setting_prod = ((ImageView) view.findViewById(R.id.iv_setting_prod));


        ImageView iv_shop = ((ImageView) view.findViewById(R.id.iv_shop));

        TextView tv_sure_btn = ((TextView) view.findViewById(R.id.tv_sure_btn));


        if (0 <= position && position < 1) {
            // For -1 < position < 1 the page is shifted by the opposite of its offset, which
            // cancels the pager's own slide. With pageWidth 1080 and position 0.5 the page gets
            // -540 and stays where it was; at position 0 this resets the shift to 0.
            ViewHelper.setTranslationX(view, pageWidth * -position);
        }

        if (-1 < position && position < 0) {
            ViewHelper.setTranslationX(view, pageWidth * -position);
        }


        // Runs only while the page is partly off centre. At exactly 0, and at ±1 or beyond, the
        // children keep the values from the last call.
        if (!(position <= -1.0F) && !(position >= 1.0F) && position != 0.0F) {


            if (tv_main_text != null && tv_second_text != null) {
                //子页面的进入退出效果
                ViewHelper.setAlpha(tv_main_text, 1.0F - Math.abs(position));
                // The texts move by the full offset and fade by its size: at position 0.5 and
                // width 1080 they move 540 px right at alpha 0.5.
                ViewHelper.setTranslationX(tv_main_text, pageWidth * position);

                ViewHelper.setAlpha(tv_second_text, 1.0F - Math.abs(position));
                ViewHelper.setTranslationX(tv_second_text, pageWidth * position);
            }

            if (iv_mobile_content != null) {
                ViewHelper.setAlpha(iv_mobile_content, 1.0F - Math.abs(position));
            }

            if (iv_ast_person != null) {
                ViewHelper.setTranslationX(iv_ast_person, pageWidth * position);
            }

            if (iv_order != null) {
                // Parallax layers: iv_order moves by half the offset (pageWidth / 2 is integer
                // division), the chat line and head by width / 1.1, and iv_setting_prod by width /
                // 1.3, so each lags the page by a different amount.
                ViewHelper.setTranslationX(iv_order, (pageWidth / 2) * position);
            }

            if (iv_chat_line_1 != null) {
                ViewHelper.setTranslationX(iv_chat_line_1, pageWidth * position);
            }

            if (iv_chat_line_2 != null) {
                ViewHelper.setTranslationX(iv_chat_line_2, (pageWidth / 1.1f) * position);
            }


            if (iv_self_order != null) {
                ViewHelper.setAlpha(iv_self_order, 1.0F - Math.abs(position));
            }

            if (iv_mc_head != null) {
                ViewHelper.setTranslationX(iv_mc_head, (pageWidth / 1.1f) * position);
            }

            if (iv_shop != null) {
                ViewHelper.setTranslationX(iv_shop, (pageWidth) * position);
            }

            if (iv_setting_prod != null) {
                ViewHelper.setTranslationX(iv_setting_prod, (pageWidth / 1.3f) * position);
            }

            if (tv_sure_btn != null) {
                ViewHelper.setAlpha(tv_sure_btn, 1.0F - Math.abs(position));
            }
        }
    }

}
