/*
 * Drives a grid of picked images that ends in an add tile. Entries of type SHOW_PIC show a loaded
 * image with an optional delete badge, and an ADD_PIC entry shows the add tile, whose click goes
 * to the base adapter's listener. The list is kept near showCount: addEnd and add drop the first
 * ADD_PIC entry once the list grows past showCount, and removal appends an ADD_PIC entry again
 * when the list falls below showCount and has none. Each list change made here is followed by
 * notifyDataSetChanged and MathUtil.setListViewHeightBasedOnChildren on the grid passed to the
 * constructor.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

public class PicAdapter extends BaseAdapter<PicAdapter.AddImges> {

    /**
     * Limit on list entries before the add tile is dropped; the constructor always overwrites this
     * default of 3.
     */
    private int showCount = 3;

    /**
     * Grid passed to MathUtil.setListViewHeightBasedOnChildren after each list change made in this
     * class.
     */
    private GridView gridView;

    public void setOnImageDeleteListener(onImageDeleteListener onImageDeleteListener) {
        mOnImageDeleteListener = onImageDeleteListener;
    }

    /**
     * When set, delectData hands the item and position to this listener instead of removing the
     * item here.
     */
    private onImageDeleteListener mOnImageDeleteListener;

    /**
     * Delete badges start enabled here; setDelete(false) hides them from the next bind on.
     */
    public PicAdapter(int count, GridView gridView) {
        this.showCount = count;
        this.gridView = gridView;
        this.isDelete = true;
    }


    @Override
    public View view(final int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up once per new row, then the holder is kept in the view's
        // tag and reused when the row is recycled.
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_commodity_item_add_image, null);
            holder = new Holder();
            holder.imageViewRl = (RelativeLayout) convertView.findViewById(R.id.imageView_rl);
            holder.showImageView = (ImageView) convertView.findViewById(R.id.imageView_item);
            holder.addImageView = (ImageView) convertView.findViewById(R.id.imageView_add);
            holder.deleteImageView = (ImageView) convertView.findViewById(R.id.image_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AddImges addImges = getData(position);

        // getType() must not be null, since a switch on a null String throws NullPointerException;
        // a type matching neither constant, compared case-sensitively here, leaves the recycled
        // view as it was.
        switch (addImges.getType()) {
            case AddImges.ADD_PIC:
                holder.deleteImageView.setVisibility(View.GONE);
                holder.showImageView.setVisibility(View.GONE);
                holder.addImageView.setVisibility(View.VISIBLE);
                // Colour ints are ARGB, so alpha 0x40 gives a translucent grey behind the add
                // icon, while the image case uses opaque white.
                holder.imageViewRl.setBackgroundColor(0x40d9d9d9);

                // One listener goes on both the frame and the add icon, so a tap anywhere on the
                // tile reaches getListener().
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            getListener().onAdapterItemListener();
                        }
                    }
                };
                holder.imageViewRl.setOnClickListener(onClickListener);
                holder.addImageView.setOnClickListener(onClickListener);
                break;
            case AddImges.SHOW_PIC:
                //判断是否显示图标
                if (isDelete) {
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                    // The click uses the position captured at bind time, then refreshes the grid.
                    holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 增加删除事件
                            delectData(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteImageView.setVisibility(View.GONE);
                }

                holder.showImageView.setVisibility(View.VISIBLE);
                holder.addImageView.setVisibility(View.GONE);
                holder.imageViewRl.setBackgroundColor(0xffffffff);

                // Clearing these listeners matters because a recycled view may still carry the
                // add-tile listeners from an earlier ADD_PIC bind.
                holder.imageViewRl.setOnClickListener(null);
                holder.addImageView.setOnClickListener(null);

                // A non-empty URL falls back to the default picture on a load error, and an empty
                // one loads that picture directly; both pass the same 60f value for width and
                // height, so the image is resized to a square.
                if (StringUtil.isNotEmpty(addImges.getImgUrl())) {
                    Picasso.with(getContext()).load(addImges.getImgUrl()).error(R.mipmap.cells_shop_order_pic)
                            .resize(MathUtil.diptopx(getContext(), 60f), MathUtil.diptopx(getContext(), 60f))
                            .into(holder.showImageView);
                } else {
                    Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic)
                            .resize(MathUtil.diptopx(getContext(), 60f), MathUtil.diptopx(getContext(), 60f))
                            .into(holder.showImageView);
                }

                break;
        }
        return convertView;
    }


    @Override
    public void delectData(int position) {
        // With a listener set, the list is not changed here; the listener gets the item and
        // position, and delete(int) performs the removal without consulting the listener.
        if (mOnImageDeleteListener != null) {
            mOnImageDeleteListener.delete(getData(position), position);
        } else {
            super.delectData(position);
            // Example with showCount 3: removing one of three images leaves two entries and no add
            // tile, so an ADD_PIC entry is appended through addEnd, which also refreshes.
            if (getList().size() < showCount && !havaAddPic()) {
                AddImges addImges = new AddImges();
                addImges.setType(AddImges.ADD_PIC);
                addEnd(addImges);
            }
            this.notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(gridView);
        }

    }

    /**
     * Removes without checking mOnImageDeleteListener and follows the same add-tile rule as the
     * no-listener branch of delectData.
     */
    public void delete(int position) {
        super.delectData(position);
        if (getList().size() < showCount && !havaAddPic()) {
            AddImges addImges = new AddImges();
            addImges.setType(AddImges.ADD_PIC);
            addEnd(addImges);
        }
        this.notifyDataSetChanged();
        MathUtil.setListViewHeightBasedOnChildren(gridView);
    }

    @Override
    public void addEnd(AddImges t) {
        super.addEnd(t);
        // Example with showCount 3: adding an image to [image, image, add] gives four entries,
        // which is more than 3, so the add tile is removed and three images remain.
        if (getList().size() > showCount) {
            //删除加号
            deleteAddPic();
        }
        notifyDataSetChanged();
        MathUtil.setListViewHeightBasedOnChildren(gridView);
    }

    @Override
    public void add(AddImges t, int position) {
        super.add(t, position);
        // Same rule as addEnd: once the count passes showCount, the first ADD_PIC entry is
        // removed.
        if (getList().size() > showCount) {
            //删除加号
            deleteAddPic();
        }
        notifyDataSetChanged();
        MathUtil.setListViewHeightBasedOnChildren(gridView);
    }

    /**
     * Returns true if any entry's type equals ADD_PIC ignoring case; an entry with a null type
     * throws here.
     */
    private boolean havaAddPic() {
        for (int i = 0; i < getList().size(); i++) {
            if (getList().get(i).getType().equalsIgnoreCase(AddImges.ADD_PIC)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first matching entry, and the break stops the loop as soon as the list has
     * shrunk.
     */
    private void deleteAddPic() {
        for (int i = 0; i < getList().size(); i++) {
            if (getList().get(i).getType().equalsIgnoreCase(AddImges.ADD_PIC)) {
                getList().remove(i);
                break;
            }
        }
    }

    /**
     * One grid entry; type decides which of the two layouts view() shows, and imgUrl is read only
     * for SHOW_PIC.
     */
    public static class AddImges {
        public static final String ADD_PIC = "ADD_PIC";
        public static final String SHOW_PIC = "SHOW_PIC";

        private String imgUrl;

        private String type;

        private int storageId;

        private int index;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStorageId() {
            return storageId;
        }

        public void setStorageId(int storageId) {
            this.storageId = storageId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    private class Holder {
        RelativeLayout imageViewRl;

        ImageView showImageView;

        ImageView addImageView;

        ImageView deleteImageView;

    }


    //是否删除按钮
    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Takes effect on each view's next bind, because view() reads the flag there.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Receives the item and its position when a delete badge is tapped while this listener is set.
     */
    public interface onImageDeleteListener {
        void delete(AddImges data, int index);
    }

}
