/*
 * Shows product categories in a RecyclerView, where each row is a swipeable SlidingButtonView with
 * a delete text in its slide menu. The hosting context is used both as the
 * IonSlidingViewClickListener for item and delete clicks and as a GoodsCategoryActivity, whose
 * isclick flag gates row taps. The adapter registers itself as every row's sliding listener and
 * keeps the one row whose menu is open in mMenu. It closes that menu when another row is touched
 * or when a row is tapped. The isEdt flag switches rows between showing a delete icon and clearing
 * delete marks.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.GoodsCategoryActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.widget.SlidingButtonView;
import com.soltelor.ljy.frame.manager.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 -- 商品分类适配器
 * <p>
 * <p>
 * 可自定义点击事件，确保itemView的根布局为SlidingButtonView
 */

public class GoodsCategoryAdapter extends RecyclerView.Adapter<GoodsCategoryAdapter.Holder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context context;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose slide menu is currently open, or null when none is open; menuIsOpen tests only
     * this field.
     */
    private SlidingButtonView mMenu = null;
    private List<HttpCommodityTypeListRspBean.Data> datas;
    public List<Integer> list = new ArrayList<>();

    /**
     * 是否处于编辑状态
     */
    private boolean isEdt;

    public GoodsCategoryAdapter(Context context, List<HttpCommodityTypeListRspBean.Data> datas) {
        this.context = context;
        // The context must implement IonSlidingViewClickListener, otherwise construction fails
        // with a ClassCastException.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
        this.datas = datas;
        isEdt = false;
    }

    /**
     * Replaces the list reference and redraws every row, whereas setDatas only swaps the reference
     * without a refresh.
     */
    public void updateAdapter(List<HttpCommodityTypeListRspBean.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final HttpCommodityTypeListRspBean.Data data = datas.get(position);
        holder.nameTxt.setText(data.getClsName());
        if (data.isSelect()) {
            holder.isSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.isSelectImg.setVisibility(View.GONE);
        }
        if (isEdt) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from getLayoutPosition rather than taken
                    // from the bound position. Rows below a removeData call are not rebound, so
                    // their bound position would be stale.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
                }
            });
        } else {
            holder.deleteImg.setVisibility(View.GONE);
            // Outside edit mode, binding clears any leftover delete mark on the item, so leaving
            // edit mode and refreshing resets all marks.
            if (data.isDelete()) {
                data.setDelete(false);
            }
            // Holders are recycled, so the listener set by an earlier edit-mode bind must be
            // dropped here or the hidden icon would stay clickable.
            holder.deleteImg.setOnClickListener(null);
        }
        // The content area is stretched to the window width on every bind, which pushes the rest
        // of the sliding row past the visible width.
        holder.layoutContent.getLayoutParams().width = WindowManager.getWindowWidth(context);
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the activity's isclick is false. When any menu is open,
                // the first tap only closes it and does not reach onItemClick.
                if (((GoodsCategoryActivity) context).isclick) {
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        int n = holder.getLayoutPosition();
                        mIDeleteBtnClickListener.onItemClick(v, n);
                    }
                }
            }
        });

        holder.deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The constructor casts itemView to SlidingButtonView, so the root of item_category must be
     * that widget.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private TextView nameTxt;
        private ImageView isSelectImg;
        private ImageView deleteImg;
        private TextView deleteTxt;
        private ViewGroup layoutContent;

        public Holder(View itemView) {
            super(itemView);
            nameTxt = (TextView) itemView.findViewById(R.id.category_name_txt);
            isSelectImg = (ImageView) itemView.findViewById(R.id.category_isselect_img);
            deleteImg = (ImageView) itemView.findViewById(R.id.category_delete_img);
            deleteTxt = (TextView) itemView.findViewById(R.id.tv_delete);
            layoutContent = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(GoodsCategoryAdapter.this);
        }
    }


    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    public List<HttpCommodityTypeListRspBean.Data> getDatas() {
        return datas;
    }

    public void setDatas(List<HttpCommodityTypeListRspBean.Data> datas) {
        this.datas = datas;
    }

    /**
     * 删除数据
     *
     * @param position
     */
    public void removeData(int position) {
        // An out-of-range position throws IndexOutOfBoundsException. Only the removed slot is
        // notified, which is why click handlers look up positions at click time.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The sliding view calls this when its menu opens, and the adapter remembers that row so it
     * can close it later.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * When a touch starts or moves on a row other than the open one, that menu is closed, so at
     * most one menu stays open.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // mMenu is dereferenced directly, so callers check menuIsOpen first, as both call sites in
        // this adapter do.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    public boolean isEdt() {
        return isEdt;
    }

    /**
     * Does not refresh the list, so the caller must call notifyDataSetChanged for rows to change.
     */
    public void setEdt(boolean edt) {
        isEdt = edt;
    }
}
