/*
 * Generic list adapter that keeps its items in a replaceable list. It delegates row creation to
 * the abstract view method. The add and remove helpers create the list again if setList left it
 * null, and ignore null input lists. The context and item listener are plain holders for
 * subclasses.
 */
package com.soltelor.ljy.frame.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类。数据变化的方法不刷新界面，调用方自行notifyDataSetChanged。
 * add(T)插入到表头，addEnd/addList/addForArray追加到表尾。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private Context context;

    /**
     * setList stores the caller's list as it is, so later changes made through this adapter also
     * change that list, and it may be set to null.
     */
    private List<T> list = new ArrayList<T>();

    private AdapterItemListener listener;

    public abstract View view(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id, so ids change when items are inserted or
        // removed.
        return position;
    }

    public T getData(int position) {
        // Throws if position is out of range or the list is null; unlike delectData(int), there is
        // no guard here.
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void resetList(List<T> list) {
        // The copy is taken before clearing. For example, resetList(getList()) with 3 items would
        // otherwise clear its own argument and end with 0 items; with the copy it keeps all 3.
        List<T> data = list == null ? null : new ArrayList<T>(list);
        clearData();
        addList(data);
    }

    public void addList(List<T> list) {
        if (list != null) {
            if (this.list == null) {
                this.list = new ArrayList<T>();
            }
            this.list.addAll(list);
        }
    }

    public void addForArray(List<T> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addEnd(list.get(i));
            }
        }
    }

    public void add(T data) {
        // Inserts at index 0, so the newest item shows first.
        add(data, 0);
    }

    public void add(T data, int position) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        // position must be between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        list.add(position, data);
    }

    public void addEnd(T data) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        list.add(data);
    }

    public void delectData(int position) {
        // An out-of-range position is ignored silently, not thrown.
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public void delectData(T data) {
        remove(data);
    }

    public void remove(T data) {
        if (list != null) {
            // Removes only the first element that is equal to data by equals; later duplicates
            // stay.
            list.remove(data);
        }
    }

    public int dataSize() {
        return getCount();
    }

    public void clearData() {
        if (list != null) {
            list.clear();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AdapterItemListener getListener() {
        return listener;
    }

    public void setListener(AdapterItemListener listener) {
        this.listener = listener;
    }

    /**
     * 适配器中条目事件回调，参数的含义由各适配器与调用方约定
     */
    public interface AdapterItemListener {
        boolean onAdapterItemListener(Object... objects);
    }
}
