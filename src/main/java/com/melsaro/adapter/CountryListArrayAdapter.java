/*
 * Shows each string of a list as one activity_countrycode_row. It uses the view-holder pattern, so
 * recycled rows skip findViewById.
 */
package com.melsaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsaro.R;

import java.util.List;

public class CountryListArrayAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final List<String> list;

    public CountryListArrayAdapter(Activity context, List<String> list) {
        super(context, R.layout.activity_countrycode_row, list);
        this.context = context;
        this.list = list;
    }
    static class ViewHolder {
        protected TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new row is inflated only when no recycled view is offered. Its holder is stored as the
        // tag, which the else branch relies on.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            // The row is inflated with a null parent, so the inflater does not apply the root
            // layout parameters from the XML.
            view = inflator.inflate(R.layout.activity_countrycode_row, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.txt);

            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        ViewHolder holder =  (ViewHolder) view.getTag();
        holder.name.setText(list.get(position));

        return view;
    }
}
