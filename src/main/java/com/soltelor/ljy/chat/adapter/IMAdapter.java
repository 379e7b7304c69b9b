/*
 * Feeds chat messages to a list view: each row's view type comes from the message's business id,
 * and each message draws its own row through show. Messages passed through setList, addEnd or add,
 * or rendered here, get this adapter as a back-reference if they have none yet. The type string
 * decides whether list positions are counted from the end of the list.
 */
package com.soltelor.ljy.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;

import java.util.List;

public class IMAdapter extends BaseAdapter<IMMsg> {
    private static final String TAG = "IMAdapter";
    public static final String nomal = "nomal";
    public static final String inverted="inverted";
    /**
     * Starts as nomal, and in that state position 0 maps to the last list element.
     */
    private String type;//"inverted":颠倒顺序展示

    public IMAdapter(Context context) {
        setContext(context);
        type=nomal;
    }

    @Override
    public int getViewTypeCount() {
        return MessageBusinessId.values().length;
    }

    /**
     * Uses the same end-based mapping as view, so the reported type matches the message actually
     * drawn. For example, with 5 messages, row 0 reads index 4.
     */
    @Override
    public int getItemViewType(int i) {
        // A business id that is null or not a MessageBusinessId name ends up as a
        // RuntimeException, not a default type.
        try {
            MessageBusinessId bsId = MessageBusinessId.valueOf(getData(type.equalsIgnoreCase(nomal)
                    ? getList().size() - 1 - i : i).getBusinessId());
            return bsId.getValue();
        } catch (Exception e) {
            throw new RuntimeException("IMMsg type unknown");
        }
    }


    @Override
    public View view(int position, View view, ViewGroup viewGroup) {
        // Turns the row position into a list index, so show receives the real index into
        // getList().
        if (type.equalsIgnoreCase(nomal)) {
            position = getList().size() - 1 - position;
        }
        IMMsg imMsg = getData(position);
        // An adapter already set on the message is kept.
        if (imMsg.getImAdapter() == null) {
            imMsg.setImAdapter(this);
        }
        if (getContext() == null) Log.e("IMAdapter", "view getContext is null time:" + System.currentTimeMillis());
        return imMsg.show(getContext(), view, getList(), position, getListener());
    }
    /**
     * Elements are dereferenced without a null check, so the list must hold no null entries.
     */
    @Override
    public void setList(List<IMMsg> list) {
        super.setList(list);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                IMMsg iMsg = list.get(i);
                if (iMsg.getImAdapter() == null) {
                    iMsg.setImAdapter(this);
                }
            }
        }
    }
    @Override
    public void addEnd(IMMsg data) {
        super.addEnd(data);
        if (data != null && data.getImAdapter() == null) {
            data.setImAdapter(this);
        }
    }
    @Override
    public void add(IMMsg data, int position) {
        super.add(data, position);
        if (data != null && data.getImAdapter() == null) {
            data.setImAdapter(this);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
