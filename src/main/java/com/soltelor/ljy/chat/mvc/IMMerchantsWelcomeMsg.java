/*
 * Shows a shop's welcome card. parser deserializes the business-content JSON with Gson into a
 * response bean, at most once. show binds the recycled row, and setMerchantsWelcome fills in
 * opening hours, the address, service-area tags wrapped into rows, a recommended-goods list and
 * the visibility of a coupon entry. Tapping "check goods" or the coupons entry sends a bus message
 * with filterImID(getSendId()). When the bean is null, the card's content widgets are left
 * untouched.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.HttpQueryNearbyMerchantWelcomeInfoRspBean;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 商家欢迎信息
 *
 */
public class IMMerchantsWelcomeMsg extends IMMsg {

	private static final String TAG = "IMMerchantsWelcomeMsg";

	public IMMerchantsWelcomeMsg() {
		super(MessageBusinessId.IMMerchantsWelcome.toString());
	}

	@Override
	public String descriptionM() {
		return super.descriptionM();
	}

	/**
	 * Fixed welcome text for the user-facing description; descriptionM keeps the parent's.
	 */
	@Override
	public String descriptionU() {
		return "欢迎进入本店铺，祝您购物愉快";
	}

	@Override
	public void parser() {
		super.parser();
		// Gson runs only while the bean is null, so a bean set through the setter or an earlier
		// parse is kept. A parse failure is logged and leaves the bean null.
		if (httpQueryNearbyMerchantWelcomeInfoRspBean == null) {
			try {
				httpQueryNearbyMerchantWelcomeInfoRspBean = new Gson().fromJson(getBusinessContent(),
						HttpQueryNearbyMerchantWelcomeInfoRspBean.class);
			} catch (Exception e) {
				Log.e(TAG, "parser: ", e);
			}
		}
	}

	@Override
	public View show(final Context context, View convertView, List<IMMsg> list, int position,
			BaseAdapter.AdapterItemListener adapterItemListener) {
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_immerchants_welcome, null);

			h = new Holder();
			h.timeTxt = (TextView) convertView.findViewById(R.id.immerchants_welcome_time_txt);
			h.iconImg = (ImageView) convertView.findViewById(R.id.immerchants_welcome_icon_img);
			h.officeHoursTxt = (TextView) convertView.findViewById(R.id.immerchants_welcome_office_hours_txt);
			h.addressTxt = (TextView) convertView.findViewById(R.id.immerchants_welcome_address_txt);
			h.serviceAreaLy = (LinearLayout) convertView.findViewById(R.id.immerchants_welcome_service_area_ly);
			h.goodsLv = (ListView) convertView.findViewById(R.id.immerchants_welcome_goods_lv);
			h.checkGoodsLy = (LinearLayout) convertView.findViewById(R.id.immerchants_welcome_check_all_goods_ly);
			h.couponsLy = (LinearLayout) convertView.findViewById(R.id.immerchants_welcome_coupons_ly);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		setTime(h.timeTxt, list, position);
		loadIcon(context, h.iconImg);
		setMerchantsWelcome(context, h);
		return convertView;
	}

	/**
	 * Does nothing when there is no bean. Otherwise it rebuilds every data-driven part of the row,
	 * because the row may be recycled.
	 */
	private void setMerchantsWelcome(final Context context, Holder h) {
		if (httpQueryNearbyMerchantWelcomeInfoRspBean != null) {
			h.officeHoursTxt.setText("营业时间 " + httpQueryNearbyMerchantWelcomeInfoRspBean.getOpenAt() + "~"
					+ httpQueryNearbyMerchantWelcomeInfoRspBean.getCloseAt());
			h.addressTxt.setText(httpQueryNearbyMerchantWelcomeInfoRspBean.getAddress());

			if (httpQueryNearbyMerchantWelcomeInfoRspBean.getServeAreaName() != null) {
				// Old tags are cleared first; otherwise a recycled row would append this shop's
				// areas after another shop's.
				h.serviceAreaLy.removeAllViews();
				LinearLayout nLy = new LinearLayout(context);
				nLy.setOrientation(LinearLayout.HORIZONTAL);
				h.serviceAreaLy.addView(nLy);
				// w holds the width already used in the current row, nLy; each row is a horizontal
				// LinearLayout added under serviceAreaLy.
				int w = 0;
				for (int i = 0; i < httpQueryNearbyMerchantWelcomeInfoRspBean.getServeAreaName().length; i++) {
					String name = httpQueryNearbyMerchantWelcomeInfoRspBean.getServeAreaName()[i];

					TextView nTxt = new TextView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					nTxt.setLayoutParams(lp);
					nTxt.setPadding(7, 2, 7, 2);
					nTxt.setBackgroundResource(R.drawable.shape_fill_gray);
					nTxt.setTextColor(0xff595959);
					nTxt.setTextSize(14);
					nTxt.setText(name);

					// start a new row when the tag would overflow the available width
					int mWidth = WindowManager.getWindowWidth(context) - MathUtil.diptopx(context, 145);
					// Example: with mWidth 700, w 600 and a tag that measures 95, 600 + 95 + 10 =
					// 705 ≥ 700. The tag therefore starts a new row, and w then becomes 105.
					if (w + MathUtil.getMeasureSize(nTxt)[0] + 10 >= mWidth) {
						w = 0;
						nLy = new LinearLayout(context);
						nLy.setOrientation(LinearLayout.HORIZONTAL);
						h.serviceAreaLy.addView(nLy);
					}
					// The extra 10 matches the tag's 5-pixel left and right margins set above.
					w = w + MathUtil.getMeasureSize(nTxt)[0] + 10;
					nLy.addView(nTxt);
				}
			}

			// The goods list is hidden when the list is null or empty, so a recycled row never
			// shows stale goods.
			if (httpQueryNearbyMerchantWelcomeInfoRspBean.getRecommandGoodsList() != null
					&& httpQueryNearbyMerchantWelcomeInfoRspBean.getRecommandGoodsList().size() > 0) {
				h.goodsLv.setVisibility(View.VISIBLE);
				// A new adapter is built on every bind over the bean's goods list.
				GoodsAdapter goodsAdapter = new GoodsAdapter(context);
				goodsAdapter.setList(httpQueryNearbyMerchantWelcomeInfoRspBean.getRecommandGoodsList());
				h.goodsLv.setAdapter(goodsAdapter);
				MathUtil.setListViewHeightBasedOnChildren(h.goodsLv);
			} else {
				h.goodsLv.setVisibility(View.GONE);
			}

			try {
				// The coupon state is read as a number. For example, "2" shows the entry, "0"
				// hides it, and a non-numeric value throws, is caught and also hides it.
				if (StringUtil.isNotEmpty(httpQueryNearbyMerchantWelcomeInfoRspBean.getCouponState()) && Double.valueOf(
						httpQueryNearbyMerchantWelcomeInfoRspBean.getCouponState()) > 0) {
					h.couponsLy.setVisibility(View.VISIBLE);
				} else {
					h.couponsLy.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(TAG, "setMerchantsWelcome: ", e);
				h.couponsLy.setVisibility(View.GONE);
			}
			// Both taps pass the sender id after filterImID, read when tapped rather than when
			// bound.
			h.checkGoodsLy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageManager.manager().sendMessageCommon("PUSH_CHECK_GOODS", context,
							filterImID(getSendId()));
				}
			});
			h.couponsLy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageManager.manager().sendMessageCommon("PUSH_COUPONS", context, filterImID(getSendId()));
				}
			});
		}

	}

	/**
	 * transient keeps the bean out of Java serialization and out of Gson's default output. After
	 * such a round trip it is null until parser rebuilds it from the business content.
	 */
	private transient HttpQueryNearbyMerchantWelcomeInfoRspBean httpQueryNearbyMerchantWelcomeInfoRspBean;

	/**
	 * 商家欢迎参数
	 *
	 */
	public HttpQueryNearbyMerchantWelcomeInfoRspBean getHttpQueryNearbyMerchantWelcomeInfoRspBean() {
		return httpQueryNearbyMerchantWelcomeInfoRspBean;
	}

	/**
	 * 商家欢迎参数
	 *
	 */
	public void setHttpQueryNearbyMerchantWelcomeInfoRspBean(
			HttpQueryNearbyMerchantWelcomeInfoRspBean httpQueryNearbyMerchantWelcomeInfoRspBean) {
		this.httpQueryNearbyMerchantWelcomeInfoRspBean = httpQueryNearbyMerchantWelcomeInfoRspBean;
	}

	/**
	 * Adapter for the recommended goods rows: it shows each item's name and a price prefixed with
	 * the yuan sign.
	 */
	private static class GoodsAdapter
			extends BaseAdapter<HttpQueryNearbyMerchantWelcomeInfoRspBean.Goods> {

		public GoodsAdapter(Context context) {
			setContext(context);
		}

		@Override
		public View view(int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_im_goods, null);
				h = new Holder();
				h.nameTxt = (TextView) convertView.findViewById(R.id.im_goods_name_txt);
				h.priceTxt = (TextView) convertView.findViewById(R.id.im_goods_price_txt);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			HttpQueryNearbyMerchantWelcomeInfoRspBean.Goods g = getData(position);
			h.nameTxt.setText(g.getGdName());
			// The price is passed through decimalDivide by "1" with scale 2 before display.
			h.priceTxt.setText("￥" + MathUtil.decimalDivide(g.getPrice(), "1", 2));
			return convertView;
		}

		static class Holder {
			TextView nameTxt;
			TextView priceTxt;
		}

	}

	static class Holder {
		TextView timeTxt;
		ImageView iconImg;
		TextView officeHoursTxt;
		TextView addressTxt;
		LinearLayout serviceAreaLy;
		ListView goodsLv;
		LinearLayout checkGoodsLy;
		LinearLayout couponsLy;
	}
}
