/*
 * Shows the address choice step as a dialog sized to the whole window that slides in from the
 * right, and turns the view's events into actions. startFlow builds the view and dialog once and
 * reuses them until stopFlow closes the dialog and drops it, so the next start builds a fresh
 * view. Adding and editing are not done here: the flow posts PUSH_ADD_ADDRESS or PUSH_EDIT_ADDRESS
 * with the order message's send id.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.content.Context;

import com.soltelor.ljy.chat.bean.HttpAddressRspBean;
import com.soltelor.ljy.chat.mvc.pay.view.IMPaymentAddressView;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

/**
 * 支付地址选择Flow
 */
public class IMPaymentAddressFlow implements IMPayFlow {
    private Context context;
    private IMPaymentAddressView imPaymentAddressView;
    private AnimationDialog paymentAddressDialog;
    private IMPayDirector imPayDirector;
    private IMPayBuild imPayBuild;

    public IMPaymentAddressFlow(Context context, IMPayDirector imPayDirector, IMPayBuild imPayBuild) {
        this.context = context;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
    }

    private IMPaymentAddressFlow() {
    }

    @Override
    public void startFlow(final Context context, Object... objects) {
        // A non-null dialog means the step is already built, and showing it again keeps the
        // earlier view and its listener.
        if (paymentAddressDialog == null) {
            imPaymentAddressView = new IMPaymentAddressView(context, imPayDirector, imPayBuild, this);
            imPaymentAddressView.creatView();
            imPaymentAddressView.setDialogViewListener(new DialogView.DialogViewListener() {
                @Override
                public void dialogViewOptEvent(Object... parames) {
                    // parames[0] names the event, and EDIT also needs the chosen Address at
                    // parames[1]; unknown events are ignored.
                    String state = parames[0].toString();
                    switch (state) {
                        case "BACK":
                            IMPaymentAddressFlow.this.stopFlow(context);
                            break;
                        case "ADD":
                            addAddress();
                            break;
                        case "EDIT":
                            HttpAddressRspBean.Address address = (HttpAddressRspBean.Address) parames[1];
                            editAddress(address);
                            break;
                    }
                }
            });
            paymentAddressDialog = new AnimationDialog(context, imPaymentAddressView);
            int w = WindowManager.getWindowWidth(context);
            int h = WindowManager.getWindowHeight(context);
            paymentAddressDialog.setWindow(w, h);
            paymentAddressDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_RIGHT);
        }
        paymentAddressDialog.showDialog();
    }

    private void addAddress() {
        // Uses the context given to the constructor, not the one passed to startFlow.
        MessageManager.manager().sendMessageCommon("PUSH_ADD_ADDRESS", context, imPayDirector.getImCreateOrderMsg().getSendId());
    }

    private void editAddress(HttpAddressRspBean.Address address) {
        MessageManager.manager().sendMessageCommon("PUSH_EDIT_ADDRESS", context, address, imPayDirector.getImCreateOrderMsg().getSendId());
    }

    @Override
    public void stopFlow(Context context, Object... objects) {
        // When no dialog is open this does nothing, so repeated BACK events have no further
        // effect.
        if (paymentAddressDialog != null) {
            paymentAddressDialog.closeDialog();
            paymentAddressDialog = null;
            // The optAddress message is cleared from MessageManager only when a dialog was open.
            MessageManager.manager().clearMessage("optAddress");
        }
    }
}
