/*
 * Lists the payment channels an order may use, plus a '使用新卡付款' entry, drawing each row as one of
 * three kinds. The constructor runs sortCashierChannelDatas on a copy of the channels. It removes
 * CITIC101 unless the order is not a top-up and the cached community data lists the current area,
 * and it removes the Apple Pay channel. It then inserts the new-card string before the first
 * channel whose page tags mark it not visible. getItemViewType sorts rows by that string and the
 * visibility flag, and view() builds the matching row and reports taps to the listener.
 */
package com.soltelor.ljy.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.bean.pay.CellBean;
import com.soltelor.ljy.chat.bean.pay.CommunityData;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.MemoryCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CashierChannelAdapter extends BaseAdapter<Object> {

	private String orderAmt;
	/**
	 * When true, filterWuxi always removes the CITIC101 channel.
	 */
	private boolean isTopUp;

	public CashierChannelData getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(CashierChannelData selectedData) {
		this.selectedData = selectedData;
	}

	/**
	 * This channel gets the selection tick, matched by apiCode, so another object with the same
	 * apiCode is ticked too. A change shows only when rows are rebound through view().
	 */
	private CashierChannelData selectedData;
	private final String newCardPayStr = "使用新卡付款";

	/**
	 * 构造
	 * 
	 * @param orderAmt 订单金额
	 * @param cashierChannelDatas 订单允许的支付通道配置
	 * @param selectedData 默认选中支付通道
	 *
	 */
	public CashierChannelAdapter(boolean isTopUp,String orderAmt,
								 ArrayList<CashierChannelData> cashierChannelDatas,
								 CashierChannelData selectedData) {

		// isTopUp must be assigned before sorting, because filterWuxi reads it.
		this.isTopUp = isTopUp;
		this.orderAmt = orderAmt;
		this.selectedData = selectedData;
		ArrayList<Object> list = sortCashierChannelDatas(cashierChannelDatas); // 对数据进行排序
		setList(list);
	}


	/**
	 * The filters run on a copy, so the caller's list keeps all its channels. Example: visible A,
	 * visible B, hidden C, visible D gives A, B, the new-card string, C, D. With no hidden channel
	 * the string goes last. Only the first hidden entry decides the split, so entries after it
	 * keep their order whatever their flags.
	 */
	public ArrayList<Object> sortCashierChannelDatas(ArrayList<CashierChannelData> originList) {
		ArrayList<CashierChannelData> copyList = new ArrayList<>(originList);

		// 过滤中信支付通道逻辑
		filterWuxi(copyList);
		// 过滤applePay逻辑
		filterApplePay(copyList);

		int size = copyList.size();
		int goneStartIndex = -1;
		for (int i = 0; i < size; i++) { // 找到visibility为GONE的起始位置
			CashierChannelData cashierChannelData = copyList.get(i);
			// getPageTags() must be non-null for every channel scanned here.
			if (!cashierChannelData.getPageTags().isVISIBILITY()) {
				goneStartIndex = i;
				break;
			}
		}
		ArrayList<Object> data = new ArrayList<>();
		if (goneStartIndex > -1) {
			data.addAll(copyList.subList(0, goneStartIndex));
			data.add(newCardPayStr);
			data.addAll(copyList.subList(goneStartIndex, size));
		} else { // 没有找到只能全部都放进去
			data.addAll(copyList);
			data.add(newCardPayStr);
		}

		return data;
	}

	/**
	 * Rows are told apart by class: the single String is the new-card row, and channels split on
	 * their visibility flag. The values must stay within 0 to getViewTypeCount()-1 for ListView
	 * recycling.
	 */
	@Override
	public int getItemViewType(int position) {

		Object obj = getData(position);
		if (obj instanceof String) { // "使用新卡付款"文本
			return ItemViewType.TYPE_NEW_CARD_PAY;
		} else {
			CashierChannelData cashierChannelData = (CashierChannelData) obj;
			if (cashierChannelData.getPageTags().isVISIBILITY()) {
				return ItemViewType.TYPE_VALID_CARD;
			} else {
				return ItemViewType.TYPE_INVALID_CARD;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// This count matches the three constants in ItemViewType; adding a row kind means raising
		// it.
		return 3;
	}

	/**
	 * 过滤applePay逻辑
	 *
	 * @param cashierChannelDatas
	 */
	private void filterApplePay(ArrayList<CashierChannelData> cashierChannelDatas) {
		// filter apple pay
		for (int i = 0; i < cashierChannelDatas.size(); i++) {
			CashierChannelData cashierChannelData = cashierChannelDatas.get(i);
			// Only the first APPLEPAY001 channel is removed. The break stops the loop right after
			// remove shifts the indices. getApiCode must be non-null for each entry checked.
			if (cashierChannelData.getApiCode().equalsIgnoreCase("APPLEPAY001")) {
				cashierChannelDatas.remove(cashierChannelData);
				break;
			}
		}
	}

	/**
	 * 非无锡模式或充值时屏蔽中信支付通道
	 *
	 * @param cashierChannelDatas
	 */
	private void filterWuxi(ArrayList<CashierChannelData> cashierChannelDatas ){

		// Holds the community data as JSON; an empty value means none is cached.
		String wuxiData = SPCache.manager(getContext()).get("wuxi_data");


		// Top-ups, and devices without that cached data, drop the first CITIC101 channel and
		// return here.
		if (StringUtil.isEmpty(wuxiData) || isTopUp) {

			// filter 中信支付通道
			for (int i = 0; i < cashierChannelDatas.size(); i++) {
				CashierChannelData cashierChannelData = cashierChannelDatas.get(i);
				if (cashierChannelData.getApiCode().equalsIgnoreCase("CITIC101")) {
					cashierChannelDatas.remove(cashierChannelData);

					break;
				}
			}

			return ;
		}


		try {
			Gson gson = new GsonBuilder().generateNonExecutableJson().create();
			Type type = new TypeToken<CommunityData>() {
			}.getType();
			// The loops below search every community item for one whose id, as text, equals the
			// cached AreaId, ignoring case.
			CommunityData result = gson.fromJson(wuxiData, type);
			boolean isWuxi = false;
			for (int i = 0; i < result.getData().size(); i++) {

				CommunityData.Data data = result.getData().get(i);


				for (int j = 0; j < data.getCommunityItemList().size(); j++) {
					CellBean cellBean = data.getCommunityItemList().get(j);

					// Example: a communityId of 1024 becomes '1024' and matches an AreaId of
					// '1024'.
					if (("" + cellBean.getCommunityId()).equalsIgnoreCase(SPCache.manager(getContext()).get("AreaId"))) {
						isWuxi = true;
						break;
					}

				}
				// Leaves the outer loop as soon as an inner list has produced a match.
				if (isWuxi) {
					break;
				}


			}

			// The CITIC101 channel is kept only when the area is listed.
			if (!isWuxi) {

				// filter 中信支付通道
				for (int i = 0; i < cashierChannelDatas.size(); i++) {
					CashierChannelData cashierChannelData = cashierChannelDatas.get(i);
					if (cashierChannelData.getApiCode().equalsIgnoreCase("CITIC101")) {
						cashierChannelDatas.remove(cashierChannelData);

						break;
					}
				}
			}

		} catch (Exception t) {
			// A parse failure, or a null data list, ends up here and leaves the channel list as it
			// was, so CITIC101 stays.
			t.printStackTrace();
		}
	}

	@Override
	public View view(final int position, View convertView, ViewGroup parent) {
		// Each row kind has its own layout and holder. ListView hands back a convertView of the
		// same kind, so its tag can be cast to that kind's holder.
		int type = getItemViewType(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		switch (type) {
		case ItemViewType.TYPE_VALID_CARD:
			final Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_cashier_channel,
						parent, false);
				holder = new Holder();
				holder.chanelImg = (ImageView) convertView
						.findViewById(R.id.cashier_channel_img);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.cashier_channel_name_txt);
				holder.amountTxt = (TextView) convertView
						.findViewById(R.id.cashier_channel_amount_txt);
				holder.cells_selected_tag_iv = (ImageView) convertView
						.findViewById(R.id.cells_selected_tag_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final CashierChannelData cashierChannelData = (CashierChannelData) getData(position);
			// Quick-pay cards load their picture from picUrl; other channels use a local icon from
			// getIcon.
			if (cashierChannelData.isNeedQuickPay())
				Picasso.with(getContext())
						.load(cashierChannelData.getPicUrl()).into(holder.chanelImg);
			else
				holder.chanelImg.setImageResource(getIcon(cashierChannelData));
			String showName = cashierChannelData.getShowName();
			// Falls back to instName when there is no showName. The last-digits suffix from
			// bank_last_number is appended only to a non-empty showName of a quick-pay card.
			if (TextUtils.isEmpty(showName)) {
				showName = cashierChannelData.getInstName();
			} else if(cashierChannelData.isNeedQuickPay()){
				showName += getContext().getString(R.string.bank_last_number,
						cashierChannelData.getCardShortNo());
			}
			holder.nameTxt.setText(showName);
			//余额展示
			if(cashierChannelData.getApiCode().equalsIgnoreCase("BALANCE")){
				// Only the balance channel shows the cached 'blance' amount. Every other row hides
				// the field, which also hides a value left over on a recycled view.
				holder.amountTxt.setVisibility(View.VISIBLE);
				String blance = MemoryCache.manager().getString("blance");
				holder.amountTxt.setText(amountDesc(blance));
			}else{
				holder.amountTxt.setVisibility(View.GONE);
			}
			// The tick shows only when both channels exist and their apiCodes are equal.
			if(cashierChannelData!=null&&selectedData!=null&&cashierChannelData.getApiCode().equals(selectedData.getApiCode())){
				holder.cells_selected_tag_iv.setVisibility(View.VISIBLE);
			}else{
				holder.cells_selected_tag_iv.setVisibility(View.GONE);
			}
			// The tick view carries the channel it belongs to as its tag.
			holder.cells_selected_tag_iv.setTag(cashierChannelData);
			// The listener is replaced on every bind, so a recycled row reports the channel it now
			// shows, with code 0.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getListener() != null) {
						getListener().onAdapterItemListener(0,cashierChannelData);
					}
				}
			});
			break;
		case ItemViewType.TYPE_NEW_CARD_PAY:
			TextView new_card_pay_tv;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_card_pay_item,
						parent, false);

				new_card_pay_tv = (TextView) convertView
						.findViewById(R.id.new_card_pay_tv);
				convertView.setTag(new_card_pay_tv);
			} else {
				new_card_pay_tv = (TextView)convertView.getTag();
			}

			// The row text is the list's string entry itself.
			new_card_pay_tv.setText(getData(position).toString());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getListener() != null) {
						// Code 1 with no payload marks the new-card choice, while valid channels
						// use code 0. Invalid rows get no tap handler here.
						getListener().onAdapterItemListener(1);
					}
				}
			});
			break;
		case ItemViewType.TYPE_INVALID_CARD:
			InvalidCardViewHolder invalidCardViewHolder;
			if (convertView == null) {
				invalidCardViewHolder = new InvalidCardViewHolder();
				convertView = inflater.inflate(R.layout.invalid_card_pay_item, parent, false);
				invalidCardViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				invalidCardViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				invalidCardViewHolder.tips = (TextView) convertView.findViewById(R.id.cashier_channel_tips);
				convertView.setTag(invalidCardViewHolder);
			} else {
				invalidCardViewHolder = (InvalidCardViewHolder) convertView.getTag();
			}

			CashierChannelData invalidCardData = (CashierChannelData) getData(position);
			if(invalidCardData.isNeedQuickPay()){
				Picasso.with(getContext()).load(invalidCardData.getPicUrl()).into(invalidCardViewHolder.icon);
			}else{
				invalidCardViewHolder.icon
						.setImageResource(getIcon(invalidCardData));
			}
			invalidCardViewHolder.title_tv.setText(invalidCardData.getInstName());
			// An expired credit card shows 已过期 first, and a null pageTags skips that check. A
			// hidden balance row still shows its amount; all other rows show a not-supported note.
			if(null!=invalidCardData.getPageTags()&&invalidCardData.getPageTags().isCREDIT_CARD_EXP()){
				invalidCardViewHolder.tips.setText("已过期");
			}else if(invalidCardData.getApiCode().equalsIgnoreCase("BALANCE")){
				String blance = MemoryCache.manager().getString("blance");
				invalidCardViewHolder.tips.setText(amountDesc(blance));
			}else{
				invalidCardViewHolder.tips.setText("该付款方式不支持当前交易");
			}
			break;
		}
		
		return convertView;
	}

	/**
	 * Views of a valid-channel row, stored in the row's tag.
	 */
	public class Holder {
		ImageView chanelImg;
		TextView nameTxt;
		TextView amountTxt;
		public ImageView cells_selected_tag_iv;
	}

	/**
	 * 根据通道配置获取渠道图片(本地图片)
	 * 
	 * @param cashierChannelData
	 * @return
	 */
	private int getIcon(final CashierChannelData cashierChannelData) {
		int iconRes;
		// Switching on a String needs a non-null apiCode. Both WeChat codes share one icon, and
		// unknown codes fall back to the balance icon.
		switch(cashierChannelData.getApiCode()){
			case "UNIONPAY001": // 银联卡
				iconRes = R.mipmap.bank_logo_unionpay;
				break;
			case "BALANCE": // 余额
				iconRes = R.mipmap.bank_logo_lingqian;
				break;
			case "WEIXIN001":
			case "WEIXIN002": // 微信
				iconRes = R.mipmap.bank_logo_wechat;
				break;
			case "CITIC101": // 中信银行
				iconRes = R.mipmap.bank_logo_cncb;
				break;
			default:
				iconRes = R.mipmap.bank_logo_lingqian;
				break;
		}
		return iconRes;
	}


	/**
	 * Row kinds returned by getItemViewType; their values run from 0 to 2 to fit getViewTypeCount.
	 */
	private static class ItemViewType {
		private static final int TYPE_NEW_CARD_PAY = 0; //使用新卡付款
		private static final int TYPE_INVALID_CARD = 1; //无效卡
		private static final int TYPE_VALID_CARD   = 2; //有效卡
	}

	private static class InvalidCardViewHolder {
		TextView title_tv;
		ImageView icon;
		TextView tips;
	}

	/**
	 * Example: '12.5' gives '可用额度12.5元', and a value StringUtil reports as empty gives '可用额度0.0元'.
	 */
	private String amountDesc(String blanceAmt){
		String desc = "可用额度";
		if(StringUtil.isNotEmpty(blanceAmt)){
			desc+=blanceAmt+"元";
		}else{
			desc +="0.0元";
		}
		return desc;
	}
}
