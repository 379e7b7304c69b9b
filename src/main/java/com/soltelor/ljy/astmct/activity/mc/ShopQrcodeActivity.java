/*
 * Shows a QR code for either a shop payment or a goods item, chosen by the "type" intent extra,
 * and saves it to the gallery once write-storage permission is granted. For a shop, the code text
 * is built from the current merchant's id and name and drawn by CanvasRQ. The merchant image,
 * loaded through Picasso, fills the center; the app icon is used when there is no image. For
 * goods, the text is built from the qrContent extra, with the app icon in the center. qrCodeBitmap
 * holds the last generated image and is what save writes out. getShopDetail requests merchant QR
 * info and, on error, draws a code from the stored user's merchant fields.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.shop.ui.CanvasRQ;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.ImageUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ShopQrcodeActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String SHOP = "shop";              //店铺二维码
    public static final String GOODS = "goods";            //商品二维码
    /**
     * Value of the "type" extra; a value other than SHOP or GOODS matches no case in onCreate, so
     * no code is drawn.
     */
    private String type;
    private  Toolbar toolbar;
    private String shopHead;
    private TextView save;

    /**
     * These views are assigned with findViewById in onCreate.
     */
    @ID(R.id.shop_qrcode_img)
    private ImageView qrcodeImg;                        //二维码控件
    @ID( R.id.shop_qrcode_desc_txt)
    private TextView descTxt;                           //二维码描述控件
    @ID(value = R.id.shop_qrcode_sava_txt,isBindListener = true)
    private TextView savaTxt;

    private AnimationDialog savaQrcodeDialog;           //二维码保存蒙版

    private Bitmap qrCodeBitmap;                        //自定义二维码bitmap

    private String qrContent;                //请求二维码时，扫描二维码之后得到的字符串信息

    private String qrDesc;                   //自定义二维码，显示在二维码下方的描述

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_qrcode);

        // The intent must carry an extras bundle; each missing key defaults to an empty string.
        type = getIntent().getExtras().getString("type","");
        shopHead = getIntent().getExtras().getString("shopHead","");
        qrContent = getIntent().getExtras().getString("qrContent","");
        qrDesc = getIntent().getExtras().getString("qrDesc","");

        toolbar = findViewById(R.id.tool_bar);
        save = findViewById(R.id.bar_save);
        qrcodeImg = findViewById(R.id.shop_qrcode_img);
        descTxt = findViewById(R.id.shop_qrcode_desc_txt);
        savaTxt = findViewById(R.id.shop_qrcode_sava_txt);

        switch (type){
            case SHOP:
                toolbar.setTitle("收款二维码");
                showShopQrBitmap();
                break;
            case GOODS:
                toolbar.setTitle("商品二维码");
                try {

                    Bitmap iconBitMap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.icon);
                    // The code is drawn as a 200 dp square, converted to pixels by
                    // MathUtil.diptopx, with the app icon as its center image.
                    qrCodeBitmap = CanvasRQ.cretaeBitmap(createShequBanJingQrCodeStrByGoods("GOODS",qrContent), iconBitMap, MathUtil.diptopx(this, 200), MathUtil.diptopx(this, 200), 30);
                    qrcodeImg.setImageBitmap(qrCodeBitmap);
                    descTxt.setText(qrDesc);

                }catch (Exception e){
                    // A drawing failure is only logged, and the image view stays empty.
                    e.printStackTrace();
                }
                break;
        }

        // The toolbar's save button is hidden; saving goes through savaTxt instead.
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        savaTxt.setOnClickListener(this);
    }

    /**
     * Draws the shop payment code, either at once with the app icon or through Picasso with the
     * merchant image, and sets the description text and save button.
     */
    private void showShopQrBitmap() {
        try {

            // The id, name and image come from the stored user's currently selected merchant.
            final String shopHeadUrl = UserManager.getUser(this).getCurrentMerchant().getMerchantImage();
            final String shopId = UserManager.getUser(this).getCurrentMerchant().getMerchantId();
            final String shopname = UserManager.getUser(this).getCurrentMerchant().getMerchantName();
            final Bitmap iconBitMap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.icon);

            qrDesc = "使用社区半径扫码付款";
            // Without a merchant image, the code is drawn at once as a 240 dp square with the app
            // icon and a 30 dp center size.
            if(TextUtils.isEmpty(shopHeadUrl)){

                qrCodeBitmap = CanvasRQ.cretaeBitmap(createShequBanJingQrCodeStrByShop("MERCHANT",shopId,shopname), iconBitMap, MathUtil.diptopx(this, 240), MathUtil.diptopx(this, 240), MathUtil.diptopx(this, 30));
            }else {
                // Picasso calls transform on a background thread; the transformation discards the
                // downloaded image as the result and returns a generated code that carries it in
                // the center. key() returns the image URL.
                Picasso.with(this).load(shopHeadUrl).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // When Picasso supplies no image, the app icon is used for the center
                        // instead.
                        if(source != null){
                            try {
                                qrCodeBitmap = CanvasRQ.cretaeBitmap(createShequBanJingQrCodeStrByShop("MERCHANT",shopId,shopname), source, MathUtil.diptopx(ShopQrcodeActivity.this, 240), MathUtil.diptopx(ShopQrcodeActivity.this, 240), MathUtil.diptopx(ShopQrcodeActivity.this, 30));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                qrCodeBitmap = CanvasRQ.cretaeBitmap(createShequBanJingQrCodeStrByShop("MERCHANT",shopId,shopname), iconBitMap, MathUtil.diptopx(ShopQrcodeActivity.this, 240), MathUtil.diptopx(ShopQrcodeActivity.this, 240), MathUtil.diptopx(ShopQrcodeActivity.this, 30));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                        // Picasso requires the source to be recycled when a transformation returns
                        // a different bitmap.
                        if(!source.isRecycled()){
                            source.recycle();
                        }
                        return qrCodeBitmap;
                    }
                    @Override
                    public String key() {
                        return shopHeadUrl;
                    }
                }).into(qrcodeImg);


            }
            // In the Picasso branch the transform may not have run yet, so qrCodeBitmap can still
            // be null here; the image then appears when Picasso sets it on qrcodeImg.
            descTxt.setText(qrDesc);
            savaTxt.setVisibility(View.VISIBLE);
            if(qrCodeBitmap != null){
                qrcodeImg.setImageBitmap(qrCodeBitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the goods code text from the type and id; for example "GOODS" and "123" give a query
     * string ending in qr_type=GOODS&goods_id=123, with the id appended unencoded.
     */
    private String createShequBanJingQrCodeStrByGoods(String qrCodeType,String goodsId){

        return "http://qrcode.neighborhood.example/?qr_type="+qrCodeType+"&goods_id="+goodsId;
    }

    /**
     * Only the merchant name goes through Uri.encode, so spaces and non-ASCII characters in it are
     * percent-encoded; the id is appended as is.
     */
    private String createShequBanJingQrCodeStrByShop(String qrCodeType,String merchantId,String merchantName){

        return "http://qrcode.neighborhood.example/?qr_type="+qrCodeType+"&merchant_id="+merchantId+"&merchant_name="+Uri.encode(merchantName);
    }

    /**
     * 获取商铺信息（主要是为了获取二维码中的参数）
     */
    private void getShopDetail() {

        // The save button stays hidden until a response or a drawn code makes it visible again.
        savaTxt.setVisibility(View.GONE);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
        progressDialogUtil.show();

        final String url = HttpUrl.getMerchantsQrcodeInfo();

        // POST request with no request entity.
        new JsonBeanRequestEngine.Builder(this, url, HttpCommonRspBean.class).setReqEntity(null).setMethod(Request.Method.POST).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this,"失败") {

            @Override
            public void onError(VolleyError volleyError) {
                progressDialogUtil.dismiss();

                // The fallback uses the stored user's own merchant fields, not the currently
                // selected merchant.
                final String shopId = UserManager.getUser(ShopQrcodeActivity.this).getMerchantId();
                final String shopname = UserManager.getUser(ShopQrcodeActivity.this).getMerchantName();

                qrDesc = "用社区半径扫码付款";

                // For example, id "12" and name "Shop" give "12_Shop".
                qrContent = shopId+"_"+shopname;

                // Loads the request URL through Picasso and, when an image arrives, replaces it
                // with a 150 dp code that carries that image in the center.
                Picasso.with(ShopQrcodeActivity.this).load(url).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        if(source != null){
                            try {
                                qrCodeBitmap = CanvasRQ.cretaeBitmap(createShequBanJingQrCodeStrByShop("MERCHANT",shopId,shopname), source, MathUtil.diptopx(ShopQrcodeActivity.this, 150), MathUtil.diptopx(ShopQrcodeActivity.this, 150), 30);

                                // transform runs off the main thread, so the description and save
                                // button are set through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        descTxt.setText(qrDesc);
                                        savaTxt.setVisibility(View.VISIBLE);
                                    }
                                });

                                if(!source.isRecycled()){
                                    source.recycle();
                                }
                                return qrCodeBitmap;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // When no image arrived or drawing threw, the source is returned
                        // unchanged.
                        return source;
                    }
                    @Override
                    public String key() {
                        return FileUtil.getMyUUID();
                    }
                }).into(qrcodeImg);
            }

            @Override
            public void onResponse(HttpCommonRspBean result) {
                savaTxt.setVisibility(View.VISIBLE);
                progressDialogUtil.dismiss();
                Toast.makeText(ShopQrcodeActivity.this,"成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_qrcode_sava_txt:
                savaQrcode();
                break;
        }
    }

    private void savaQrcode() {

        // save runs only after the write permission is granted; both denial callbacks do nothing.
        PermissionUtils.getWritePerssion(this, new IRequestPermissionResult() {
            @Override
            public void doAllowpermission() {
                save();
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionAlwaysDenied() {

            }
        });
    }

    private void save() {
        // Nothing is saved while qrCodeBitmap is null, for example before the Picasso transform
        // has produced the code.
        if(qrCodeBitmap != null){

            try {
                File file = new File(Environment.getExternalStorageDirectory(),"店铺收款_二维码.png");

               // The boolean from saveImageToGallery picks the success or failure toast; a thrown
               // exception shows its own failure toast.
               boolean result =  ImageUtil.saveImageToGallery(ShopQrcodeActivity.this,qrCodeBitmap);

                if(result){
                    Toast.makeText(ShopQrcodeActivity.this,"二维码保存成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(ShopQrcodeActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Toast.makeText(ShopQrcodeActivity.this,"二维码保存失败",Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void showSavaQrcodeSuccessDialog() {
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
    }

}
