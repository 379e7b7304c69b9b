/*
 * Builds and returns AnimationDialog popups for the app's menus, prompts and confirm boxes. Each
 * factory method inflates a layout, gives it MATCH_PARENT by WRAP_CONTENT layout params and fills
 * in any text or visibility from its arguments. It then creates the dialog, either with the
 * two-argument constructor or with four dip values converted to pixels, and registers an
 * EventSetListener. That listener's setEvent attaches click handlers that forward each tap to the
 * caller's AnimationDialogEventListener with a fixed integer index. Most methods only return the
 * dialog for the caller to show; showSimpleSure builds one, shows it and tracks it in the static
 * field.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.AnimationDialog.EventSetListener;
import com.soltelor.ljy.frame.view.AnimationDialog.PullStyle;

/**
 * Every method is static and needs an Android Context to inflate layouts and convert dip to
 * pixels. The returned dialogs carry no shared state, except the one showSimpleSure keeps in the
 * field below.
 */
public class AnimationDialogFactory {
	
	/**
	 * Shared by every showSimpleSure call and written only there. It holds the most recently
	 * shown dialog. The listener built in showSimpleSure dismisses the dialog it was created for,
	 * and clears this field if it still holds that dialog.
	 */
	private static AnimationDialog animationDialog = null;
	
	/**
	 * 弹出一个3个选项的弹窗
	 * @param context
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog creatSelectPicView(Context context,
			final AnimationDialogEventListener animationDialogEventListener) {
		// Inflating with a null root means the layout's root layout_* attributes are not applied,
		// so explicit LayoutParams are set on the next statement.
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_pic_select, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Uses the two-argument constructor with no position or size values, unlike the shop and
		// order menus below, which pass four converted numbers.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView);
		// Click handlers are attached only inside setEvent, so they exist only after
		// AnimationDialog calls it with the content view. Index mapping: pic_select_pictures_txt
		// is 0, pic_select_album_txt is 1, pic_select_cancle_txt is 2.
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						view.findViewById(R.id.pic_select_pictures_txt)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// With a null listener a tap does nothing; no code here
										// dismisses the dialog, so closing it is up to the
										// callback.
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.pic_select_album_txt)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 1);
										}
									}
								});
						view.findViewById(R.id.pic_select_cancle_txt)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 2);
										}
									}
								});
					}
				});
		return animationDialog;
	}
	/**
	 * 商家退款弹窗
	 * @param context
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog createShopRefundView(Context context, final AnimationDialogEventListener animationDialogEventListener){
		// Same build sequence as creatSelectPicView: inflate, set params, construct, wire clicks.
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_refund, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Each number is a dip value turned into pixels for the current screen density by
		// MathUtil.diptopx. Going by the comments in createShopView, the second argument is the Y
		// coordinate and the fourth the height; here Y is negative, at -230 dp.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView, MathUtil.diptopx(context, 130),
				MathUtil.diptopx(context, -230),
				MathUtil.diptopx(context, 92),
				MathUtil.diptopx(context, 52));
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// Only one item is clickable in this dialog, and it always reports index
						// 0.
						view.findViewById(R.id.refund_layout)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						
					}
				});
		return animationDialog;
	}
	
	/**
	 * 
	 * @param context          与弹窗有关联的activity
	 * @param animationDialogEventListener     回调接口
	 * @return
	 */
	public static AnimationDialog createCommodityOpView(Context context, final AnimationDialogEventListener animationDialogEventListener){
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_commodity_op, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Same constructor form as createShopRefundView, with Y at -210 dp and height at 80 dp
		// instead of -230 and 52.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView, MathUtil.diptopx(context, 130), 
				MathUtil.diptopx(context,-210), 
				MathUtil.diptopx(context, 92),
				MathUtil.diptopx(context, 80));
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// edit_layout reports index 0 and delete_layout reports index 1.
						view.findViewById(R.id.edit_layout)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.delete_layout)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	/**
	 * @param context   关联的Activity
	 * @param isShow    是否显示 shop_ast 控件 
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog createShopView(Context context, boolean isShow, final AnimationDialogEventListener animationDialogEventListener){
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_shop, null);
		//获取view对象和设置高度值进行细微的调整，if(isShow == true){表示需要显示 shop_ast 控件}
		View astView = animationView.findViewById(R.id.shop_ast);
		// The shop_ast view is hidden with GONE rather than INVISIBLE, so it takes no space. That
		// is why the dialog's Y and height below are adjusted to match.
		astView.setVisibility(isShow==true ? View.VISIBLE : View.GONE);
		// Base values in dip, used when shop_ast is hidden; they are converted to pixels only when
		// the dialog is constructed.
		int y = 185;  //Y坐标轴的值
		int h = 161;   //弹窗的高度
		// Worked values: with isShow false, Y stays 185 and height 161; with isShow true, Y
		// becomes 165 and height 201. The dialog grows by 40 dp but moves up by only 20.
		if (isShow == true) {
			//如果为true的话，坐标需要移动 20dp ，高度增加40dp
			y -= 20 ;
			h += 40 ;
		}
		
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The first and third values, 115 and 110 dp, are the same whether or not shop_ast is
		// shown; only Y and height depend on isShow.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView, MathUtil.diptopx(context, 115), 
				MathUtil.diptopx(context,y), 
				MathUtil.diptopx(context, 110),
				MathUtil.diptopx(context, h));
		animationDialog.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// Indexes follow the item order: revenue 0, orders 1, goods 2, tools 3,
						// shop_ast 4.
						view.findViewById(R.id.shop_revenue_ly)  //营收管理
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.shop_manage_order) //订单管理
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
						view.findViewById(R.id.shop_com_manage) // 商品管理
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 2);
								}
							}
						});
						view.findViewById(R.id.shop_tools) //实用工具
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 3);
								}
							}
						});
						
						// The handler is attached even when shop_ast is GONE. A GONE view cannot
						// be tapped, so index 4 can only arrive when isShow was true.
						view.findViewById(R.id.shop_ast)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 4);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	
	
	/**
	 * 商家扫码处理的弹窗
	 * @param context  与该弹窗有关联的activity
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog createOrderView(Context context, final AnimationDialogEventListener animationDialogEventListener){
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_order, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The first value is passed as a raw 0, not through diptopx; zero dip is zero pixels, so
		// the result is the same.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView, 0, 
				MathUtil.diptopx(context,205), 
				MathUtil.diptopx(context, 110),
				MathUtil.diptopx(context, 121));
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// scan_code_order reports 0, shopping_order reports 1 and pos_order
						// reports 2.
						view.findViewById(R.id.scan_code_order)   //扫码下单
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.shopping_order) //购物清单
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
						view.findViewById(R.id.pos_order) //POS下单
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 2);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	
	 /**
	 * 下面的是收益查询界面的弹窗
	 * @param context
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog createIncomeTypeView(Context context, final AnimationDialogEventListener animationDialogEventListener){
		 View animationView = LayoutInflater.from(context).inflate(
				 R.layout.alert_choice_income_type, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Uses exactly the same position and size numbers as createOrderView, so both menus appear
		// in the same spot with the same size.
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView, 0, 
				MathUtil.diptopx(context,205), 
				MathUtil.diptopx(context, 110),
				MathUtil.diptopx(context, 121));
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// The indexes follow the three filters: all income 0, income 1, expense 2.
						view.findViewById(R.id.tv_income_all)   //所有收入
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.tv_income_in) //收入
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
						view.findViewById(R.id.tv_income_out) //支出
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 2);
								}
							}
						});
					}
				});
		return animationDialog;
	}

	/**
	 * 联系电话提示弹窗
	 * @param context  与弹窗相关的activity
	 * @param shopPhone  商家手机号码
	 * @param userPhone  用户手机号码
	 * @param animationDialogEventListener 回调接口
	 * @return
	 */
	public static AnimationDialog createHelpPhonePicView(Context context,
			String shopPhone, String userPhone, final AnimationDialogEventListener animationDialogEventListener) {
		View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_help_communition_shop, null);
		// The phone numbers are written into the inflated view before the dialog is built, so they
		// are already in place when it appears. The callback receives only the index, not the
		// number.
		TextView shopValue = (TextView)animationView.findViewById(R.id.shop_phone_value);
		shopValue.setText(shopPhone);               //设置商家手机号码
		TextView userValue =(TextView) animationView.findViewById(R.id.user_phone_value);
		userValue.setText(userPhone);               //设置用户手机号码
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView);
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// Tapping the shop row sends 0, the user row sends 1 and the cancel button
						// sends 2. The caller must map the index back to shopPhone or userPhone
						// itself.
						view.findViewById(R.id.shop_phone_layout)        //商家手机号码
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.user_phone_layout)   //客户手机号码
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
						view.findViewById(R.id.cancel_but) //取消按钮
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 2);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	
	/**
	 * 系统提示弹窗
	 * @param context  关联的Activity
	 * @param animationDialogEventListener 回调接口
	 * @return
	 */
	public static AnimationDialog createHelpPromptView(Context context, final int type, final AnimationDialogEventListener animationDialogEventListener){
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_help_system_prompt, null);
		ImageView image1 = (ImageView) animationView.findViewById(R.id.card_confirm_icon);
		TextView applicationService = (TextView) animationView.findViewById(R.id.application_service);
		// Only type 1 takes the first branch; every other value, including 0 or negative numbers,
		// shows card_confirm_icon and the service-area text. In the type 1 branch the icon's
		// visibility is left as the layout defines it.
		if (type == 1) {
			applicationService.setText("马上设置提现银行卡");
		} else {
			image1.setVisibility(View.VISIBLE);
			applicationService.setText("马上申请服务区域");
		}
		
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView);
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// The final type parameter is captured by both handlers, so the callback
						// can tell which variant was shown.
						view.findViewById(R.id.application_service)        //申请服务
						            .setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The callback gets two extras here. For example, tapping
										// the service text in a type 1 dialog gives parames of {0,
										// 1}, and tapping close in a type 2 dialog gives {1, 2}.
										if (animationDialogEventListener != null) {
											//type  表示上次传递的值
											animationDialogEventListener
													.clickAnimationView(null, 0, type);
										}
									}
								});
						view.findViewById(R.id.close_icon) //关闭图标按钮
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1, type);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	/**
	 * 系统消息弹窗
	 * 
	 * @param context  关联的activity
	 * @param content    消息内容
	 * @param animationDialogEventListener   回调接口
	 * @return  系统消息
	 */
	public static AnimationDialog createHelpMessageView(Context context, String content, final AnimationDialogEventListener animationDialogEventListener){
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_help_system_message, null);
		// The message body is the caller's content string, set before the dialog is created.
		TextView textView = (TextView) animationView.findViewById(R.id.system_message_text);
		textView.setText(content);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView);
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// Same ids and indexes as createHelpPromptView, but in a different layout
						// and with no type extra, so parames holds only the index.
						view.findViewById(R.id.application_service)        //申请服务
						            .setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.close_icon) //关闭图标按钮
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	
	/**
	 * 授权提示弹窗
	 * @param context  与该弹窗相关联的activity
	 * @param animationDialogEventListener  回调接口
	 * @return  授权提示窗口
	 */
	public static AnimationDialog createAuthorizationView(Context context, final AnimationDialogEventListener animationDialogEventListener){
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_authorization_prompt, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		AnimationDialog animationDialog = new AnimationDialog(context,
				animationView);
		animationDialog
				.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						// community_property reports 0 and close reports 1; these ids come from
						// dialog_authorization_prompt.
						view.findViewById(R.id.community_property)
						            .setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(null, 0);
										}
									}
								});
						view.findViewById(R.id.close) //关闭图标按钮
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(null, 1);
								}
							}
						});
					}
				});
		return animationDialog;
	}
	
	/**
	 * Builds a centered two-button confirm box with a title, using a different layout from
	 * creatSimpleSure. Clicks pass the tapped TextView as the view argument instead of null, with
	 * 0 for the left button and 1 for the right.
	 */
	public static AnimationDialog creatTitleSimpleSure(Context context, String titleStr,final String leftStr, final String rightStr,
			final AnimationDialogEventListener animationDialogEventListener) {
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_have_title_simple_sure, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final TextView titleTxt = (TextView)animationView.findViewById(R.id.simple_sure_title_txt);
		titleTxt.setText(titleStr);
		final TextView cancleTxt = (TextView)animationView.findViewById(R.id.simple_sure_cancle_txt);
		View diver = (View)animationView.findViewById(R.id.simple_sure_diver);
		
		// The left button and its divider are shown only when leftStr is non-empty, as judged by
		// StringUtil. Otherwise only the right button remains, and index 0 can never be reported
		// because a GONE view cannot be clicked.
		if (StringUtil.isNotEmpty(leftStr)) {
			diver.setVisibility(View.VISIBLE);
			cancleTxt.setVisibility(View.VISIBLE);
			cancleTxt.setText(leftStr);
		} else {
			diver.setVisibility(View.GONE);
			cancleTxt.setVisibility(View.GONE);
		}
		// The right button is always visible and always takes rightStr as its text.
		final TextView sureTxt = (TextView)animationView.findViewById(R.id.simple_sure_sure_txt);
		sureTxt.setText(rightStr);
		// Declared final so the inner listener classes could refer to it. The handlers below use
		// the captured TextViews, not the view that setEvent receives.
		final AnimationDialog animationDialog = new AnimationDialog(context, animationView);
		animationDialog.setPullStyle(PullStyle.PULL_STYLE_FROM_CENTER); //窗口从中间出现
		animationDialog.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						
						// These handlers are bound to the TextViews found at build time, so they
						// attach to this inflated layout whatever view AnimationDialog passes in.
						cancleTxt.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(v, 0);
										}
									}
								});
						sureTxt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(v, 1);
								}
							}
						});
					}
				});
		
		//点击周边不取消窗口
		animationDialog.setOutSideCancle(false);
		// The dialog is returned unshown and non-cancellable by an outside tap. The caller must
		// show it and must dismiss it from the callback, or it stays open.
		return animationDialog;
	}
	
	
	/**
	 * Same behaviour as creatTitleSimpleSure, but built from dialog_simple_sure. showSimpleSure
	 * uses this method.
	 */
	public static AnimationDialog creatSimpleSure(Context context, String titleStr,final String leftStr, final String rightStr,
			final AnimationDialogEventListener animationDialogEventListener) {
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple_sure, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final TextView titleTxt = (TextView)animationView.findViewById(R.id.simple_sure_title_txt);
		titleTxt.setText(titleStr);
		final TextView cancleTxt = (TextView)animationView.findViewById(R.id.simple_sure_cancle_txt);
		View diver = (View)animationView.findViewById(R.id.simple_sure_diver);
		
		// An empty or null leftStr leaves a one-button dialog; showSimpleSure always passes a left
		// label, so both buttons appear there.
		if (StringUtil.isNotEmpty(leftStr)) {
			diver.setVisibility(View.VISIBLE);
			cancleTxt.setVisibility(View.VISIBLE);
			cancleTxt.setText(leftStr);
		} else {
			diver.setVisibility(View.GONE);
			cancleTxt.setVisibility(View.GONE);
		}
		final TextView sureTxt = (TextView)animationView.findViewById(R.id.simple_sure_sure_txt);
		sureTxt.setText(rightStr);
		final AnimationDialog animationDialog = new AnimationDialog(context, animationView);
		animationDialog.setPullStyle(PullStyle.PULL_STYLE_FROM_CENTER); //窗口从中间出现
		animationDialog.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						
						// The left button reports index 0 and passes itself as the view.
						cancleTxt.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(v, 0);
										}
									}
								});
						// The right button reports index 1 and passes itself as the view.
						sureTxt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(v, 1);
								}
							}
						});
					}
				});
		
		//点击周边不取消窗口
		animationDialog.setOutSideCancle(false);
		return animationDialog;
	}
	
	/**
	 *  有中间分割线 窗口
	 * @param context
	 * @param titleStr
	 * @param messageStr
	 * @param leftStr
	 * @param rightStr
	 * @param animationDialogEventListener
	 * @return
	 */
	public static AnimationDialog creatSimpleSure1(Context context, String titleStr, String msgTypeStr, String messageStr,final String leftStr, final String rightStr,
			final AnimationDialogEventListener animationDialogEventListener) {
		// Adds a message TextView between the title and the buttons; otherwise it builds and wires
		// the buttons exactly like creatSimpleSure.
		final View animationView = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple_sure1, null);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final TextView titleTxt = (TextView)animationView.findViewById(R.id.simple_sure_title_txt);
		titleTxt.setText(titleStr);
		final TextView messageTxt = (TextView)animationView.findViewById(R.id.simple_sure_message_txt);
		// messageStr is written into its own TextView, separate from the title.
		messageTxt.setText(messageStr);
		messageTxt.invalidate();
		final TextView cancleTxt = (TextView)animationView.findViewById(R.id.simple_sure_cancle_txt);
		View diver = (View)animationView.findViewById(R.id.simple_sure_diver);
		
		// Same rule as the other confirm boxes: no left label means no left button and no divider.
		if (StringUtil.isNotEmpty(leftStr)) {
			diver.setVisibility(View.VISIBLE);
			cancleTxt.setVisibility(View.VISIBLE);
			cancleTxt.setText(leftStr);
		} else {
			diver.setVisibility(View.GONE);
			cancleTxt.setVisibility(View.GONE);
		}
		final TextView sureTxt = (TextView)animationView.findViewById(R.id.simple_sure_sure_txt);
		sureTxt.setText(rightStr);
		// The dialog appears from the center and is made non-cancellable by an outside tap below,
		// so only the buttons' callback can close it.
		final AnimationDialog animationDialog = new AnimationDialog(context, animationView);
		animationDialog.setPullStyle(PullStyle.PULL_STYLE_FROM_CENTER); //窗口从中间出现
		animationDialog.setEventSetListener(new EventSetListener() {
					@Override
					public void setEvent(View view, Object... parames) {
						
						cancleTxt.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (animationDialogEventListener != null) {
											animationDialogEventListener
													.clickAnimationView(v, 0);
										}
									}
								});
						sureTxt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationDialogEventListener != null) {
									animationDialogEventListener
											.clickAnimationView(v, 1);
								}
							}
						});
					}
				});
		
		//点击周边不取消窗口
		animationDialog.setOutSideCancle(false);
		return animationDialog;
	}
	/**
	 * 简单的确认的弹窗
	 * @param context
	 */
	public static void showSimpleSure(Context context, String titleStr) {
		// The listener is created before the assignment completes, but it reads the holder only on
		// click, after the assignment has happened.
		final AnimationDialog[] dialogHolder = new AnimationDialog[1];
		// Uses fixed labels for both buttons, so both always appear. The title is the only content
		// the caller controls.
		dialogHolder[0]  = creatSimpleSure(context, titleStr, "取消", "确认", new AnimationDialogEventListener() {
			
			@Override
			public void clickAnimationView(View animationView,Object... parames) {
				// Both button indexes land here, so cancel and confirm behave the same and only
				// close the dialog. The holder refers to the dialog this listener belongs to.
				dialogHolder[0].dismiss();
				if (animationDialog == dialogHolder[0]) {
					animationDialog = null;
				}
			}
		});
		// The static field is overwritten with the new dialog. An earlier dialog still open is not
		// dismissed here; it stays reachable through its own holder.
		animationDialog = dialogHolder[0];
		// Unlike the other methods, this one shows the dialog itself and returns nothing, so
		// callers get no handle and no notice of which button was pressed.
		animationDialog.showDialog();
	}
	
	
	/**
	 * The callback shared by all factories. The view is null except in the simple-sure dialogs,
	 * where it is the tapped button. parames[0] is the boxed click index, and createHelpPromptView
	 * adds its type as parames[1].
	 */
	public interface AnimationDialogEventListener {
		public void clickAnimationView(View view, Object... parames);
	}

}
