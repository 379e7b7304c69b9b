/*
 * Adapts a list of sections, each with rows supplied by the subclass, to an ExpandableListView.
 * The group count comes from the sections list, and every child count or child lookup goes through
 * getSection and then getRows, so getRows is called each time. Subclasses build the group and
 * child views through sectionView and rowView. Observers are not kept, so data changes reach the
 * list through refresh, which sets this adapter on the list again and expands every group.
 */
package com.soltelor.ljy.frame.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public abstract class BaseExpandableListAdapter<T, S> extends android.widget.BaseExpandableListAdapter {
    private Context context;
    private ArrayList<T> sections = new ArrayList<T>();

    private AdapterClickListener adapterClickListener;

    private ExpandableListView expandableListView;

    public AdapterClickListener getAdapterClickListener() {

        return adapterClickListener;
    }

    public void setAdapterClickListener(AdapterClickListener adapterClickListener) {

        this.adapterClickListener = adapterClickListener;
    }

    /**
     * The list must be non-null here. The default group arrow is removed, and context stays null
     * until setContext is called.
     */
    public BaseExpandableListAdapter(ExpandableListView pExpandableListView) {

        expandableListView = pExpandableListView;

        expandableListView.setGroupIndicator(null);
    }

    public ExpandableListView getExpandableListView() {

        return expandableListView;
    }

    public void setExpandableListView(ExpandableListView expandableListView) {

        this.expandableListView = expandableListView;
    }

    public Context getContext() {

        return context;
    }

    public void setContext(Context context) {

        this.context = context;
    }

    public ArrayList<T> getSections() {

        return sections;
    }

    public void setSections(ArrayList<T> sections) {

        this.sections = sections;
    }

    public T getSection(int i) {

        return sections.get(i);
    }

    /**
     * Same path as getChild: for section 1, row 2 it returns getRows(getSection(1)).get(2), and an
     * index past either list throws.
     */
    public S getRow(int section, int row) {

        return (this.getRows(this.getSection(section)).get(row));
    }

    @Override
    public int getGroupCount() {

        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return (this.getRows(this.getSection(groupPosition)).size());
    }

    @Override
    public Object getGroup(int groupPosition) {

        return (this.getSection(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return (this.getRows(this.getSection(groupPosition)).get(childPosition));
    }

    /**
     * Ids are all 0 and hasStableIds reports false, so the list cannot tell items apart by id.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        convertView = this.sectionView(groupPosition, isExpanded, convertView, parent);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        return (this.rowView(groupPosition, childPosition, isLastChild, convertView, parent));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver)

    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver)

    {

    }

    public abstract View sectionView(int section, boolean expanded, View convertView, ViewGroup parent);

    public abstract View rowView(int section, int row, boolean lastChild, View convertView, ViewGroup parent);

    public abstract ArrayList<S> getRows(T t);

    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }

    /**
     * Counts groups only, so sections that have no rows still make the adapter non-empty.
     */
    @Override
    public boolean isEmpty() {

        return getGroupCount() == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {

        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {

        return 0;
    }

    /**
     * Expands each section and then consumes every group click, so tapping a group header no
     * longer collapses it.
     */
    public void setExpand() {
        for (int i = 0; i < sections.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
    }

    /**
     * Positions outside 0 to size minus 1 are ignored; with 3 sections, both 3 and -1 do nothing.
     */
    public void setExpand(int groupPosition) {
        if (groupPosition >= 0 && groupPosition <= sections.size() - 1) {
            expandableListView.expandGroup(groupPosition);
        }
    }

    /**
     * Setting the adapter again makes the list re-query all counts and views, and setExpand then
     * reopens every group. Does nothing once the list reference has been set to null.
     */
    public void refresh() {
        if (expandableListView != null) {
            expandableListView.setAdapter(this);
            setExpand();
        }
    }

    public interface AdapterClickListener {
        void adapterClick(Object... objs);
    }
}
