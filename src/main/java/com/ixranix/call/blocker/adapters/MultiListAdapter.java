/*
 * Shows contacts as checkable rows with number, date, photo and a call-type icon, so that several
 * entries can be picked at once. The checked state is stored on each Contact through setSelected
 * rather than in the adapter, so callers read the choice back from the list itself. Rows reuse a
 * view holder, and most bound values are set again on each call so a recycled view carries little
 * over.
 */
package com.ixranix.call.blocker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranix.call.blocker.R;
import com.ixranix.call.blocker.models.Contact;
import com.ixranix.call.blocker.utils.Helper;

import java.util.ArrayList;

public class MultiListAdapter extends BaseAdapter {

    private ArrayList<Contact> data;
    private Context mContext;

    public MultiListAdapter(Context context, ArrayList<Contact> objects) {
        this.mContext = context;
        this.data = objects;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Contact getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Contact contact = data.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_multi_select, null);
            viewHolder = new ViewHolder();
            viewHolder.tvNumber = convertView.findViewById(R.id.tvNumber);
            viewHolder.tvDate = convertView.findViewById(R.id.tvDate);
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.checkBox = convertView.findViewById(R.id.select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvNumber.setText(contact.getNumber());
        viewHolder.tvDate.setText(contact.getDate());

        // The default icon is set first and stays when the contact id is 0 or no photo is
        // returned.
        viewHolder.icon.setImageResource(R.drawable.ic_contact);

        if (contact.getC_ID() != 0){
            Bitmap img = Helper.loadContactPhoto(mContext.getContentResolver(),contact.getC_ID());
            if (img != null){
                viewHolder.icon.setImageBitmap(img);
            }
        }

        // Type strings must match exactly. BLOCKED and REJECTED share one icon, and any other
        // value leaves the type icon as the recycled view last showed it.
        switch (contact.getType()) {
            case "INCOMING":
                viewHolder.type.setImageResource(R.drawable.rec_call);
                break;
            case "OUTGOING":
                viewHolder.type.setImageResource(R.drawable.outgoing_call);
                break;
            case "BLOCKED":
                viewHolder.type.setImageResource(R.drawable.block);
                break;
            case "REJECTED":
                viewHolder.type.setImageResource(R.drawable.block);
                break;
            case "MISSED":
                viewHolder.type.setImageResource(R.drawable.miss_call);
                break;
        }

        // The listener is replaced before setChecked, so on a recycled row the check change below
        // writes into this row's contact and not into the one the view showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contact.setSelected(isChecked);
            }
        });

        // setChecked fires the new listener, which stores the same value back on the contact.
        if (contact.isSelected()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }


    private static class ViewHolder {
        TextView tvNumber, tvDate;
        ImageView type, icon;
        CheckBox checkBox;
    }
}
