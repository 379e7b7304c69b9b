/*
 * Shows the app version on an about screen and routes taps on its three listener-bound views: back
 * closes the screen, the evaluate row opens the app's store page, and the contact row pops up a
 * customer-service dialog. Choosing to call from that dialog goes through the call-permission
 * helper first, and telPhone checks CALL_PHONE again before placing the call.
 */
package com.soltelor.ljy.astmct.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.widget.ConnectionCustomerServiceView;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

@LAYOUT(R.layout.activity_soft_about)
public class AboutActivity extends BaseActivity {

    @ID(R.id.soft_about_version_txt)
    private TextView versionTxt;


    /**
     * With isBindListener set to true, taps on this view arrive in onClick below, as do taps on
     * the two rows that follow.
     */
    @ID(value = R.id.soft_about_back,isBindListener = true)
    private ImageView back;

    @ID(value = R.id.soft_about_evaluate_ly,isBindListener = true)
    private LinearLayout opinionLy;

    @ID(value = R.id.soft_about_contact_custom_service_ly,isBindListener = true)
    private LinearLayout contactLy;

    /**
     * A new dialog is created on each contact tap. The listener is attached before this field is
     * assigned, which works because its callbacks run on later taps, after the assignment.
     */
    private AnimationDialog customerServiceDialog;

    private boolean isFirstClick=true;

    @Override
    protected void layout() {
        super.layout();
        // The label is "version number" followed by the version string from MyApplication.
        versionTxt.setText("版本号 " +MyApplication.instance().getAppVersion());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.soft_about_back:
                finishBase();
                break;
            case R.id.soft_about_evaluate_ly:
                jumpMarket();
                break;
            case R.id.soft_about_contact_custom_service_ly:
                contactService();
                break;
        }
    }

    private void jumpMarket(){
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when no app handles the URI, and startActivity would then
        // throw ActivityNotFoundException, so a toast saying no app market is installed is shown
        // instead.
        if (intent.resolveActivity(getPackageManager())!= null){
            startActivity(intent);
        }else {
            showShortToast("您的系统中没有安装应用市场");
        }
    }


    private void contactService(){
        final ConnectionCustomerServiceView connectionCustomerServiceView=new ConnectionCustomerServiceView(this);
        connectionCustomerServiceView.setDialogViewListener(new DialogView.DialogViewListener() {
            @Override
            public void dialogViewOptEvent(Object[] parames) {
                // The view reports the tapped option as the first array element. Only "tel" and
                // "cancle" are acted on, and any other value is ignored.
                switch (parames[0].toString()){
                    case "tel":
                        // The number is read from the dialog view when permission is granted. Both
                        // denied callbacks are empty, so no call is placed and no message is
                        // shown.
                        PermissionUtils.getCallPerssion(AboutActivity.this, new IRequestPermissionResult(){
                            @Override
                            public void doAllowpermission() {
                                telPhone(connectionCustomerServiceView.getTelphoneTxt().getText().toString());
                            }

                            @Override
                            public void onPermissionDenied() {

                            }

                            @Override
                            public void onPermissionAlwaysDenied() {

                            }
                        });



                        // The dialog is dismissed as soon as the permission request is issued,
                        // without waiting for its outcome.
                        customerServiceDialog.dismiss();
                        break;
                    case "cancle":
                        customerServiceDialog.closeDialog();
                        break;
                }
            }
        });
        customerServiceDialog=new AnimationDialog(AboutActivity.this,connectionCustomerServiceView);
        customerServiceDialog.show();
    }

    private void telPhone(String Tel){
        // ACTION_CALL needs CALL_PHONE, and startActivity throws a SecurityException without it,
        // so the grant is checked here before the intent is fired.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ Tel));
            startActivity(intent);
        } else {
            showShortToast("你没有拨打电话的权限,请在设置中开放权限后再拨打电话");
        }
    }
}
