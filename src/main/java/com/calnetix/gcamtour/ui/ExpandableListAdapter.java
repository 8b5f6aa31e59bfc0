/*
 * Supplies the rows of a two-level expandable menu: each header is a MenuModel from a list, and
 * its children come from a map keyed by that same header object. Both row kinds pick a phone or
 * tablet layout from HomeActivity.isTablet. A row is highlighted when its pageId matches the
 * page_id given at construction. Drawing a matching child writes its group position into
 * HomeActivity.focus_group_position, and drawing headers fills focused_button_name, so what ends
 * up highlighted depends on the order in which the list draws rows.
 */
package com.calnetix.gcamtour.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<MenuModel> listDataHeader; // header titles
    /**
     * Children are found by using the header object itself as the key, so each header must equal,
     * by MenuModel's equals and hashCode, the key used to fill the map.
     */
    private HashMap<MenuModel, ArrayList<MenuModel>> listDataChild;
    /**
     * Holds the title of the first header drawn highlighted. Once set, a later header with the
     * same pageId but a different title is not highlighted. Nothing clears it.
     */
    private String focused_button_name = "", page_id;

    /**
     * page_id is compared with equals on every row drawn, so it must not be null, or each
     * getChildView and getGroupView call throws NullPointerException.
     */
    public ExpandableListAdapter(Context context, ArrayList<MenuModel> listDataHeader,
                                 HashMap<MenuModel, ArrayList<MenuModel>> listChildData, String page_id){
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.page_id = page_id;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so a child's id changes if its list is reordered.
        return childPosition;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition).menuName;

        // child rows are always inflated fresh
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tablet flag picks both the layout and a fixed pixel height for
        // LinearLayout.LayoutParams: 100 on tablets, 160 on phones, with the width always filling
        // the parent.
        if (HomeActivity.isTablet){
            convertView = inflater.inflate(R.layout.list_group_child_t, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        }else {
            convertView = inflater.inflate(R.layout.list_group_child, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160));
        }
        final TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        TextView border = (TextView) convertView.findViewById(R.id.border);

        txtListChild.setText(childText);

        // Unlike headers, every matching child is highlighted, with no first-match limit.
        if (page_id.equals(getChild(groupPosition, childPosition).pageId)){
            convertView.setBackgroundColor(Color.parseColor("#457AB2"));
            txtListChild.setTextColor(Color.WHITE);
            // The group of a matching child is published through a static field of HomeActivity,
            // set only when this row is actually drawn, so a group that is never expanded never
            // sets it.
            HomeActivity.focus_group_position = groupPosition;
            border.setVisibility(View.GONE);
        }else {
            convertView.setBackgroundColor(Color.WHITE);
            txtListChild.setTextColor(Color.parseColor("#6c6c6c"));
            border.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 when the map has no entry for the header, so such a header draws no child
        // rows.
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null)
            return 0;
        else
            return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String headerTitle = getGroup(groupPosition).menuName;
        // Header rows reuse convertView when given one, so the layout and height are chosen only
        // at inflation; everything below is reset on every call because a recycled view may carry
        // another header's state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!HomeActivity.isTablet) {
                convertView = inflater.inflate(R.layout.list_group_header, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 180));
            }else {
                convertView = inflater.inflate(R.layout.list_group_header_t, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 110));
            }
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        TextView border = (TextView) convertView.findViewById(R.id.border);

        lblListHeader.setText(headerTitle);

        ImageView icon = (ImageView) convertView.findViewById(R.id.arrow_image);

        // INVISIBLE rather than GONE, so the arrow keeps its space in the row.
        if (!getGroup(groupPosition).hasChildren){
            icon.setVisibility(View.INVISIBLE);
        }else {
            if (isExpanded) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.arrow_up);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.arrow_down);
            }
        }

        // Example: with page_id "7" and headers A and B both having pageId "7", drawing A first
        // highlights it and stores "A". B then fails the title test and is drawn plain, while A
        // stays highlighted on later redraws.
        if (page_id.equals(getGroup(groupPosition).pageId)
                && (focused_button_name.equals("") || focused_button_name.equals(headerTitle))){
            convertView.setBackgroundColor(Color.parseColor("#457AB2"));
            lblListHeader.setTextColor(Color.WHITE);
            border.setVisibility(View.GONE);
            focused_button_name = headerTitle;
        }else {
            convertView.setBackgroundColor(Color.WHITE);
            lblListHeader.setTextColor(Color.parseColor("#6c6c6c"));
            border.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
