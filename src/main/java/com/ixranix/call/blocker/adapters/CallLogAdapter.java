/*
 * Binds blocked-call log entries to list rows and tracks which rows the user has selected. getView
 * reuses each row's view holder and shows the contact photo when the entry has a contact id and a
 * photo is found. It also formats the stored creation time as a date and a 12-hour clock time.
 * Selection lives in a sparse boolean map keyed by row position, and every change to it or to the
 * list calls notifyDataSetChanged so the list redraws.
 */
package com.ixranix.call.blocker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranix.call.blocker.R;
import com.ixranix.call.blocker.models.Contact;
import com.ixranix.call.blocker.utils.Helper;

import java.util.ArrayList;
import java.util.Locale;

public class CallLogAdapter extends ArrayAdapter<Contact> {

    /**
     * This is the same list handed to the superclass, so this adapter and ArrayAdapter read the
     * same entries.
     */
    private ArrayList<Contact> data;
    private Context mContext;
    /**
     * Holds only selected positions, because unselected ones are deleted; its size is therefore
     * the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public CallLogAdapter(Context context, int textViewResourceId, ArrayList<Contact> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.data = objects;
        mSelectedItemsIds = new SparseBooleanArray();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_call_log, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tvNumber = convertView.findViewById(R.id.tvNumber);
            viewHolder.tvBlockVia = convertView.findViewById(R.id.tvBlockVia);
            viewHolder.tvDate = convertView.findViewById(R.id.tvDate);
            viewHolder.tvTime = convertView.findViewById(R.id.tvTime);
            viewHolder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Contact contact = data.get(position);

        // Reset to the default icon first, because a recycled row may still show the previous
        // contact's photo.
        viewHolder.icon.setImageResource(R.drawable.ic_contact);

        // A contact id of 0 skips the photo lookup and leaves the default icon.
        if (contact.getC_ID() != 0){
            Bitmap img = Helper.loadContactPhoto(mContext.getContentResolver(),contact.getC_ID());
            if (img != null){
                viewHolder.icon.setImageBitmap(img);
            }
        }

        viewHolder.tvName.setText(contact.getName());
        viewHolder.tvNumber.setText(contact.getNumber());
        viewHolder.tvBlockVia.setText(String.format(Locale.getDefault(), "via %s", contact.getBlockVia()));
        // createdAt must be a numeric millisecond string, since Long.parseLong throws for anything
        // else. The time line below uses 12-hour hh with an AM/PM marker.
        viewHolder.tvDate.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(contact.getCreatedAt())));
        viewHolder.tvTime.setText(DateFormat.format("hh:mm aaa", Long.parseLong(contact.getCreatedAt())));

        return convertView;
    }

    @Override
    public void remove(Contact object) {
        data.remove(object);
        notifyDataSetChanged();
    }


    public void toggleSelection(int position) {
        // An unselected position reads false and becomes selected, while a selected one is deleted
        // from the map.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // The map is replaced instead of cleared, so an array returned earlier by getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value) mSelectedItemsIds.put(position, value);
        else mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * This method will return array of selected ids
     * @return Sparse Array of selected Ids
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    private static class ViewHolder {
        TextView tvName, tvNumber, tvBlockVia, tvDate, tvTime;
        ImageView icon;
    }
}
