/*
 * Shows an endless image carousel on a ViewPager. With n models where n is more than one, it keeps
 * n+2 image views: a copy of the last model at page 0, the real models at pages 1 to n, and a copy
 * of the first model at page n+1. The pager always rests on page 1. When a swipe or a timed step
 * reaches page 0 or 2, the model data is rotated one place, the same views are rebound, and the
 * pager jumps back to page 1 without animation. Images come from a URL through Picasso or from a
 * resource id, and a tap reports the model the view currently shows.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.ljy.frame.manager.WindowManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 类作用描述 页面轮播Banner
 */
public class ViewPageCarousel extends ViewPager {
	
	/**
	 * The caller's list; resetCarouselModels rewrites the fields of these same objects in place as
	 * the carousel rotates.
	 */
	private ArrayList<CarouselModel> carouselModels;
	
	/**
	 * Image views in pager order: n+2 for more than one model, otherwise n.
	 */
	private ArrayList<ImageView> carouselImgs;
	
	private ClickPageListener clickPageListener;

	public ViewPageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ViewPageCarousel(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 类作用描述 
	 * 初始化操作
	 */
	private void init(){
		setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int arg0) {
				if(carouselImgs != null && carouselModels.size() > 1){
					if(arg0 == 1){
						return;
					}
					// Reaching page 2 means moving forward, so the models rotate toward the front;
					// reaching page 0 rotates them back. Page 1 returns early above because it is
					// the rest position, including the selection caused by setCurrentItem(1) here.
					resetCarouselModels(arg0 > 1);
					resetCarouselImgs(false);
					setCurrentItem(1, false);
				}
			}
		});
	}

	public ArrayList<CarouselModel> getCarouselModels() {
		return carouselModels;
	}

	public void setCarouselModels(ArrayList<CarouselModel> carouselModels) {
		this.carouselModels = carouselModels;
		//重置pages
		resetCarouselImgs(true);
		// The previous page views are removed because carouselImgs was just rebuilt with new
		// views.
		removeAllViews();
		setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return carouselImgs.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container,
					int position) {
				container.addView(carouselImgs.get(position));
				return carouselImgs.get(position);
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if(position >=0 && position < carouselImgs.size()){
					container.removeView(carouselImgs.get(position));
				}
			}
		});
		// With clones, page 1 holds the first real model; a single model has only page 0.
		if(carouselModels.size() > 1){
			setCurrentItem(1, false);
		}else{
			setCurrentItem(0, false);
		}
	}
	
	/**
	 * Null until startLoop first schedules; detaching cancels it but keeps the reference, so
	 * attaching can restart it with loopDuration and loopIsLeft.
	 */
	private Timer timer;
	
	private int loopDuration;
	
	private boolean loopIsLeft;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A loop that was running before detaching starts again.
		if(timer != null){
			startLoop(loopDuration, loopIsLeft);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(timer != null){
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * 类作用描述 
	 * 开始循环图片
	 * @param duration 轮转周期，单位：S
	 * @param isLeft 是否向左转
	 */
	public void startLoop(int duration, final boolean isLeft){
		loopDuration = duration;
		loopIsLeft = isLeft;
		//判断是否已经开启流程
		if(timer != null){
			// A cancelled Timer cannot schedule again, so each start makes a new one.
			timer.cancel();
		}
		
		//判断模型是否有效
		if(carouselModels.size() > 1){
			timer = new Timer();
			// duration is in seconds and the first step comes one period after start; for example
			// 3 gives steps at 3000 ms, 6000 ms and so on.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the page change is posted to
					// the main looper, where views may be touched.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(carouselModels.size() > 1){
								if(isLeft){
									// Moving with animation to page 0 or 2 lets onPageSelected
									// rotate the data and snap back to page 1.
									setCurrentItem(0, true);
								}else{
									setCurrentItem(2, true);
								}
							}
						}
					});
				}
			}, duration * 1000, duration * 1000);
		}
	}
	
	/**
	 * 类作用描述 
	 * 重置数据模型
	 * @param isLeft
	 */
	private void resetCarouselModels(boolean isLeft){
		//保留原list的副本
		ArrayList<CarouselModel> tempModelList = new ArrayList<CarouselModel>();
		// The copy is needed because the next loop overwrites the same objects it reads from.
		for (int i = 0; i < carouselModels.size(); i++) {
			CarouselModel model = new CarouselModel();
			model.setTitle(carouselModels.get(i).getTitle());
			model.setImgId(carouselModels.get(i).getImgId());
			model.setImgUrl(carouselModels.get(i).getImgUrl());
			tempModelList.add(model);
		}
		
		for (int i = 0; i < carouselModels.size(); i++) {
			int index;
			// isLeft moves each old value at i to i-1 with wraparound: [A,B,C] becomes [B,C,A], so
			// page 1 now shows B, which was on page 2. Otherwise values move up, giving [C,A,B].
			if(isLeft){
				index = i - 1;
				if(index < 0){
					index = carouselModels.size() - 1;
				}
			}else{
				index = i + 1;
				if(index > carouselModels.size() - 1){
					index = 0;
				}
			}
			
			CarouselModel tempModel = carouselModels.get(index);
			CarouselModel model = tempModelList.get(i);
			tempModel.setTitle(model.getTitle());
			tempModel.setImgId(model.getImgId());
			tempModel.setImgUrl(model.getImgUrl());
		}
	}
	
	/**
	 * 类作用描述 
	 *根据carouselModels重置view列表，需要加上克隆的两个子项（首尾）
	 */
	private void resetCarouselImgs(boolean isRest){
		if(carouselModels != null){
			// true rebuilds the view list; false only rebinds images on the existing views, which
			// is what page rotation uses.
			if(isRest){
				//重置carouselImageViews
				carouselImgs = new ArrayList<ImageView>();
				for (int i = 0; i < carouselModels.size() + (carouselModels.size() > 1 ? 2 : 0); i++) {
					int modelIndex;
					if(carouselModels.size() > 1){
						if(i == 0){
							// Example with 3 models: views 0 to 4 map to models 2, 0, 1, 2, 0.
							modelIndex = carouselModels.size() - 1;
						}else if(i == carouselModels.size() + 1){
							modelIndex = 0;
						}else{
							modelIndex = i - 1;
						}
					}else{
						modelIndex = i;
					}
					ImageView showImageView = new ImageView(getContext());
					showImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WindowManager.getWindowWidth(getContext()), LayoutParams.MATCH_PARENT);
					showImageView.setLayoutParams(lp);
					showImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(clickPageListener != null){
								// modelIndex is fixed per view, but the model is looked up at tap
								// time, so after a rotation the listener gets the model this view
								// now shows.
								clickPageListener.clickPage(carouselModels.get(modelIndex));
							}
						}
					});
					carouselImgs.add(showImageView);
				}
			}
			
			for (int i = 0; i < carouselImgs.size(); i++) {
				ImageView showImgageView = carouselImgs.get(i);
				CarouselModel carouselModel;
				if(carouselModels.size() > 1){
					if(i == 0){
						carouselModel = carouselModels.get(carouselModels.size() - 1);
					}else if(i == carouselImgs.size() - 1){
						carouselModel = carouselModels.get(0);
					}else{
						carouselModel = carouselModels.get(i - 1);
					}
				}else{
					carouselModel = carouselModels.get(i);
				}
				// With no URL, any pending Picasso load for this view is cancelled so it cannot
				// overwrite the resource image set as the background.
				if(TextUtils.isEmpty(carouselModel.getImgUrl())){
					Picasso.with(getContext()).cancelRequest(showImgageView);
					showImgageView.setImageDrawable(null);
					showImgageView.setBackgroundResource(carouselModel.getImgId());
				}else{
					//网络加载图片
					Picasso.with(getContext())
					.load(carouselModel.getImgUrl())
					.into(showImgageView);
				}
			}
		}
	}

	public ClickPageListener getClickPageListener() {
		return clickPageListener;
	}

	public void setClickPageListener(ClickPageListener clickPageListener) {
		this.clickPageListener = clickPageListener;
	}

	/**
	 * 
	 * 类作用描述 轮播控件的数据模型
	 */
	public static class CarouselModel{
		private int imgId;
		private String imgUrl;
		private String title;
		
		public int getImgId() {
			return imgId;
		}
		public void setImgId(int imgId) {
			this.imgId = imgId;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	public static interface ClickPageListener{
		public void clickPage(CarouselModel model,Object... object);
	}
}
