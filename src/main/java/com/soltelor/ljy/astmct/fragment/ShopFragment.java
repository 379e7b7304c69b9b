/*
 * Drives the merchant shop menu screen. It fills the header and the role-dependent entries from
 * the current user's merchant record, and sends taps on menu rows to the matching activities.
 * initUser runs when the layout is built and again each time an "optPersoner" message arrives,
 * through a "shop" action that is registered once per view and removed in onDestroyView. A
 * payment-code flag of exactly "1" shows the badge and makes the header open the shop QR page; the
 * network query applies the same rule and also caches the flag.
 */
package com.soltelor.ljy.astmct.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityListActivity;
import com.soltelor.ljy.astmct.activity.mc.McOpenAstActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopAstActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.QrEnableRsp;
import com.soltelor.ljy.astmct.bean.QueryMerchantDetailReqModel;
import com.soltelor.ljy.astmct.common.AppKey;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.imp.DrawerImp;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.js.JsManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.fragment_shop)
public class ShopFragment extends BaseFragment {

    /**
     * Only the views flagged isBindListener have cases in onClick. The header and badge are not
     * flagged, because initUser and the network response attach or detach the header's listener
     * themselves.
     */
    @ID(value = R.id.shop_information)
    private LinearLayout shopInformationLayout;

    @ID(value = R.id.shop_nic_txt)
    private TextView nicTxt;


    @ID(value = R.id.sign_out, isBindListener = true)
    private TextView signOut;

    @ID(value = R.id.shop_revenue_ly, isBindListener = true)
    private View shopRevLy;

    @ID(value = R.id.shop_help_ly, isBindListener = true)
    private LinearLayout shop_help_ly;

    @ID(value = R.id.qrEnable)
    private ImageView qrEnable;

    @ID(value = R.id.purchase_order_ly, isBindListener = true)
    private View purchaseLy;

    @ID(value = R.id.scan_code_order_ly, isBindListener = true)
    private View scanCodeLy;

    @ID(value = R.id.shop_pos_order_ly, isBindListener = true)
    private View posOrderly;

    @ID(value = R.id.shop_management_ly, isBindListener = true)
    private View shopManageLy;


    @ID(value = R.id.shop_ast_ly, isBindListener = true)
    private View shopAstLy;

    @ID(value = R.id.shop_open_help_ly, isBindListener = true)
    private View shopOpenHelpLy;

    @ID(value = R.id.shop_marketing_tools_ly, isBindListener = true)
    private View shopMarketToolsLy;

    @ID(value = R.id.shop_commodity_management_ly, isBindListener = true)
    private View shopComManageLy;

    /**
     * One shared listener instance: setting it or null on the header toggles whether tapping the
     * header opens the shop QR page.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intoShopPage();
        }
    };


    @Override
    public View layout(LayoutInflater inflater) {
        initUser();
        // Clearing before registering keeps a recreated view from stacking a second "shop" action
        // under "optPersoner". Each message then re-runs initUser so the screen tracks changes to
        // the user.
        MessageManager.manager().clearAction("optPersoner", "shop");
        MessageManager.manager().registMessage("optPersoner", new MessageManager.MessageAction("shop", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                initUser();
            }
        }));

        return super.layout(inflater);
    }

    @Override
    public void onDestroyView() {
        // Removing the action here stops later messages from updating views of a destroyed layout.
        MessageManager.manager().clearAction("optPersoner", "shop");
        super.onDestroyView();
    }

    private void initUser() {
        // When the user has no merchant, nothing below runs and every view keeps its previous
        // state.
        UserManager.User.Merchant merchant = UserManager.getUser(getContext()).getUserControl().getMerchant();

        if (merchant != null) {
            // Reset to hidden and inert first, then enable only for the flag "1"; a flag of "0",
            // empty or null leaves the header untappable.
            qrEnable.setVisibility(View.GONE);
            shopInformationLayout.setOnClickListener(null);
            String codePaymentEnable = merchant.getCodePaymentEnable();

            if (!TextUtils.isEmpty(codePaymentEnable) && "1".equals(codePaymentEnable)) {
                qrEnable.setVisibility(View.VISIBLE);
                shopInformationLayout.setOnClickListener(listener);
            }

            // An empty merchant name hides the text view rather than showing a blank line.
            if (StringUtil.isNotEmpty(merchant.getMerchantName())) {
                nicTxt.setVisibility(View.VISIBLE);
                nicTxt.setText(merchant.getMerchantName());
            } else {
                nicTxt.setVisibility(View.GONE);
            }

            // Two role checks, both ignoring case: a merchant role of "SHOP_OWNER" shows the
            // assistant entry, and the open-help entry also needs the user's own role to be
            // "ShopOwner". For example, merchant "shop_owner" with user role "Clerk" shows the
            // assistant entry and hides open-help.
            if (merchant.getRoleType().equalsIgnoreCase("SHOP_OWNER")) {
                UserManager.User user = UserManager.getUser(getContext());
                if (user.getRoleType().equalsIgnoreCase("ShopOwner")) {
                    shopOpenHelpLy.setVisibility(View.VISIBLE);
                } else {
                    shopOpenHelpLy.setVisibility(View.GONE);
                }

                shopAstLy.setVisibility(View.VISIBLE);

            } else {
                shopOpenHelpLy.setVisibility(View.GONE);
                shopAstLy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; ids without a case below are ignored.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.shop_revenue_ly:
                intoShopRevenuePage();
                break;
            case R.id.sign_out:
                signOut();
                break;
            case R.id.purchase_order_ly:
                intoPurchaseOrderPage();
                break;
            case R.id.scan_code_order_ly:
                intoScanOrderPage();
                break;
            case R.id.shop_pos_order_ly:
                intoPOSOrderPage();
                break;

            case R.id.shop_management_ly:
                intoShopmanagePage();
                break;

            case R.id.shop_commodity_management_ly:
                intoShopCommManagePage();
                break;

            case R.id.shop_marketing_tools_ly://营销工具
                intoMarketToolPage();
                break;

            case R.id.shop_ast_ly:
                intoShopAst();
                break;

            case R.id.shop_help_ly:
                intoHelpCenter();
                break;

            case R.id.shop_open_help_ly:
                intoOpenShop();
                break;

        }
    }

    /**
     * Opens a page bundled in the app's assets inside JsWebViewActivity; pathType tells it to
     * resolve "path" against assets rather than another source.
     */
    private void intoHelpCenter() {
        Intent helpIntent = new Intent(getActivity(), JsWebViewActivity.class);
        helpIntent.putExtra("path", "radAst-tenant/helpCommer.html");
        helpIntent.putExtra("title", "帮助中心");
        helpIntent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        getActivity().startActivity(helpIntent);
    }

    /**
     * Asks the server for this merchant's payment-code flag and applies the result asynchronously,
     * so the views change only when the callback fires.
     */
    private void getShopQrcodeEnableByShop(String merchantsId) {
        QueryMerchantDetailReqModel queryMerchantDetailReqModel = new QueryMerchantDetailReqModel();
        queryMerchantDetailReqModel.setMerchantId(merchantsId);
        String url = "http://api.shopbackend.example/bapi/merchant/qrEnable.do";
        JsonBeanRequestEngine<QrEnableRsp> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(getContext(), url, QrEnableRsp.class).setReqEntity(queryMerchantDetailReqModel).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<QrEnableRsp>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // A network failure is treated as disabled: the badge is hidden and the header
                // goes inert.
                qrEnable.setVisibility(View.GONE);
                shopInformationLayout.setOnClickListener(null);
            }

            @Override
            public void onResponse(QrEnableRsp qrEnableRsp) {
                // Only the exact string "1" enables the QR entry; any other value, including null,
                // disables it.
                boolean merchantFlag = false;
                try {
                    if (HttpRspCd.SUCCESS.equals(qrEnableRsp.getRspCd())) {
                        // The flag is cached for every successful response, whether it enables the
                        // entry or not, so later readers of AppKey.CODEPAYMENT_ENABLE see "0" as
                        // well as "1".
                        SPCache.manager(ShopFragment.this.getContext()).save(AppKey.CODEPAYMENT_ENABLE, qrEnableRsp.getCodePaymentEnable());
                        if ("1".equals(qrEnableRsp.getCodePaymentEnable())) {
                            merchantFlag = true;
                        }

                        if (merchantFlag) {
                            qrEnable.setVisibility(View.VISIBLE);
                            shopInformationLayout.setOnClickListener(listener);
                        } else {
                            qrEnable.setVisibility(View.GONE);
                            shopInformationLayout.setOnClickListener(null);
                        }

                    } else {
                        // A non-success code disables the entry, and the server's message is
                        // toasted only when it is non-empty.
                        qrEnable.setVisibility(View.GONE);
                        shopInformationLayout.setOnClickListener(null);
                        if (!TextUtils.isEmpty(qrEnableRsp.getRspInf())) {
                            ShopFragment.this.showShortToast(qrEnableRsp.getRspInf());
                        }
                    }

                } catch (Exception e) {
                    // Any exception while handling the response, such as a null body, is printed
                    // and swallowed, leaving the views in whatever state they had reached.
                    e.printStackTrace();
                }
            }
        });
    }

    private void intoShopPage() {
        Intent intent = new Intent(getActivity(), ShopQrcodeActivity.class);
        // The QR screen receives "shop" under the "type" extra.
        intent.putExtra("type", "shop");
        getActivity().startActivity(intent);
    }

    private void intoPurchaseOrderPage() {

    }

    private void intoScanOrderPage() {

    }

    private void intoPOSOrderPage() {

    }

    private void intoShopmanagePage() {
        // The shop management row opens McShopDataActivity.
        Intent intentShopManage = new Intent(getActivity(), McShopDataActivity.class);
        getActivity().startActivity(intentShopManage);
    }

    private void intoOpenShop() {
        Intent intentOpenShop = new Intent(getActivity(), McOpenAstActivity.class);
        getActivity().startActivity(intentOpenShop);
    }

    private void intoShopRevenuePage() {
        Intent intentShopRevenue = new Intent(getActivity(), McShopRevenueActivity.class);
        getActivity().startActivity(intentShopRevenue);
    }

    private void intoShopCommManagePage() {

        Intent intentShopRevenue = new Intent(getActivity(), McCommodityListActivity.class);
        getActivity().startActivity(intentShopRevenue);

    }

    private void intoMarketToolPage() {
        // Unlike its siblings, this starts the activity through the fragment itself; the activity
        // is only used as the intent's context.
        FragmentActivity lAct = getActivity();
        Intent lIntent = new Intent(lAct, MarketingToolActivity.class);
        startActivity(lIntent);
    }

    private void intoShopAst() {
        getActivity().startActivity(new Intent(getActivity(), ShopAstActivity.class));
    }


    private void closeDrawer() {
        // Closing the drawer is a no-op unless the hosting activity implements DrawerImp.
        if (getActivity() != null && getActivity() instanceof DrawerImp) {
            ((DrawerImp) getActivity()).closeDrawer();
        }
    }

    /**
     * The drawer is closed before logout is handed to the hosting activity, which this method
     * casts to HomePageActivity.
     */
    private void signOut() {
        closeDrawer();
        ((HomePageActivity) getContext()).logout();
    }


}
