/*
 * Help screen with two tappable rows. onClick dispatches on the row's view id: the help-center row
 * opens a web page from the app assets, and the about row opens the about screen. The base class's
 * onClick runs first for every click.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.view.View;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.AboutActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.frame.base.BaseFragment;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.js.JsManager;

@LAYOUT(R.layout.fragment_sqbj_help)
public class SqbjHelpFragment extends BaseFragment {
    /**
     * onClick below handles the ids of these two rows; both are declared with isBindListener.
     */
    @ID(value = R.id.sqbj_help_center_ly, isBindListener = true)
    private View centerLy;
    @ID(value = R.id.sqbj_help_about_ly, isBindListener = true)
    private View aboutLy;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other id falls through to default and is left to the base handling already done.
        switch (v.getId()) {
            case R.id.sqbj_help_center_ly:
                help();
                break;
            case R.id.sqbj_help_about_ly:
                about();
                break;
            default:
                break;
        }
    }

    /**
     * 帮助中心
     */
    private void help() {
        // The path is relative and pathType names the assets source, so the page is loaded from
        // the packaged assets, with "帮助中心" as its title.
        Intent helpIntent = new Intent(getActivity(), JsWebViewActivity.class);
        helpIntent.putExtra("path", "radAst-tenant/helpCommer.html");
        helpIntent.putExtra("title", "帮助中心");
        helpIntent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        getActivity().startActivity(helpIntent);
    }

    /**
     * 关于
     */
    private void about() {
        // Starts from the fragment itself, while help() starts through the hosting activity.
        startActivity(new Intent(getContext(), AboutActivity.class));
    }
}
