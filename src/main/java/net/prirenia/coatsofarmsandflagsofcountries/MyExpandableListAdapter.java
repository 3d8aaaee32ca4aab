/*
 * Feeds an expandable list with Mainland objects as groups and their Country objects as children.
 * Each Mainland carries three lists that are read with the same child index: countries, flag
 * drawables and coat-of-arms drawables. Those lists must therefore keep the same length and order.
 * Group rows are bound as a CheckedTextView whose check mark follows the expanded state, and child
 * rows show a name, a flag and a coat of arms.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Stored by reference as given; the adapter reads it on every call and keeps no counts of its
     * own.
     */
    private final ArrayList<Mainland> mainlands;
    public LayoutInflater inflater;
    public Activity activity;

    public MyExpandableListAdapter(Activity act, ArrayList<Mainland> mainlands) {
    	activity = act;
    	this.mainlands = mainlands;
    	inflater = act.getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mainlands.get(groupPosition).children.get(childPosition);
    }

    /**
     * Returns the drawable at the same index as getChild, relying on childrenDrawableFlags being
     * parallel to children; a shorter list throws IndexOutOfBoundsException.
     */
    public Object getChildDrawableFlags(int groupPosition, int childPosition) {
        return mainlands.get(groupPosition).childrenDrawableFlags.get(childPosition);
    }

    public Object getChildDrawableCoatsOfArms(int groupPosition, int childPosition) {
        return mainlands.get(groupPosition).childrenDrawableCoatsOfArms.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0; these ids are paired with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        final Country country = (Country) getChild(groupPosition, childPosition);
        if (v == null) {
            // A new row is inflated without a parent. A recycled convertView is reused as it is,
            // and because every field below is set again, no row keeps another country's data.
            v = inflater.inflate(R.layout.listrow_details, null);
        }

        TextView countryNameInListRowDetailsTextView = (TextView)v.findViewById(R.id.countryNameInListRowDetailsTextView);
        countryNameInListRowDetailsTextView.setText(country.getName());
        // The hint carries the country id as text. It is only displayed when the text is empty, so
        // a named country keeps it out of view.
        countryNameInListRowDetailsTextView.setHint(String.valueOf(country.getId()));

        Drawable flagDrawable = (Drawable) getChildDrawableFlags(groupPosition, childPosition);
        ImageView flagImageInListRowDetailsImageView = (ImageView)v.findViewById(R.id.flagImageInListRowDetailsImageView);
        flagImageInListRowDetailsImageView.setImageDrawable(flagDrawable);

        Drawable coatOfArmsDrawable = (Drawable) getChildDrawableCoatsOfArms(groupPosition, childPosition);
        ImageView coatOfArmsImageInListRowDetailsImageView = (ImageView)v.findViewById(R.id.coatOfArmsImageInListRowDetailsImageView);
        coatOfArmsImageInListRowDetailsImageView.setImageDrawable(coatOfArmsDrawable);

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mainlands.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainlands.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mainlands.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.listrow_group, null);
        }
        // The cast below requires the listrow_group layout's root view to be a CheckedTextView;
        // the check mark mirrors isExpanded, so it is checked while the group is open.
        final Mainland mainland = (Mainland) getGroup(groupPosition);
        ((CheckedTextView) v).setText(mainland.getName());
        ((CheckedTextView) v).setChecked(isExpanded);
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on country rows reach the child click listener.
        return true;
    }
}
