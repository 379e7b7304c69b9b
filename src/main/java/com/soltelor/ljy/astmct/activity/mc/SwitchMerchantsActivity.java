/*
 * Lets the user pick one of the stored user's merchants from a horizontal card list and makes it
 * the current merchant. The caller passes the current merchant id through switchMerchant. On a
 * card click, the chosen merchant's id is written to the "sf" preferences under "merchantId", and
 * the merchant object is posted on the default EventBus for subscribers to act on.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.MerchantsCardAdapter;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.widget.recyclerviewcard.SpeedRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class SwitchMerchantsActivity extends AppCompatActivity{

    private TextView save;
    private SpeedRecyclerView speedRecyclerView;
    private Toolbar toolbar;
    private String merchantId;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Puts the current merchant id in the "merchantId" extra, which onCreate reads back with an
     * empty-string default.
     */
    public static void switchMerchant(Context context, String merchantId) {
        Intent intent = new Intent(context, SwitchMerchantsActivity.class);
        intent.putExtra("merchantId",merchantId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_merchant);

        // The intent must carry an extras bundle, which switchMerchant always supplies.
        merchantId = getIntent().getExtras().getString("merchantId","");

        sharedPreferences = getSharedPreferences("sf", Context.MODE_APPEND);
        editor =  sharedPreferences.edit();
        toolbar = findViewById(R.id.tool_bar);
        save = findViewById(R.id.bar_save);
        speedRecyclerView = findViewById(R.id.switch_merchants_recyclerview);

        toolbar.setTitle("切换店铺");
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        speedRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the current merchant id and the stored user's merchant list.
        MerchantsCardAdapter merchantsCardAdapter = new MerchantsCardAdapter(this,merchantId,UserManager.getUser(this).getMerchants());
        merchantsCardAdapter.setListener(new MerchantsCardAdapter.Listener() {
            @Override
            public void onclick(Object... params) {
                Toast.makeText(SwitchMerchantsActivity.this,"店铺切换成功",Toast.LENGTH_SHORT).show();
                finish();
                // The adapter passes the chosen merchant as the first parameter.
                UserManager.User.Merchant merchant = (UserManager.User.Merchant) params[0];
                editor.putString("merchantId",merchant.getMerchantId());
                // commit writes synchronously, so the new id is stored before the event below is
                // posted.
                editor.commit();
                Log.e("切换后的商铺id",merchant.getMerchantId());
                EventBus.getDefault().post(merchant);
            }
        });
        speedRecyclerView.setAdapter(merchantsCardAdapter);

    }

}
