/*
 * Fills GridView cells, each pairing a label from the string array with the bitmap at the same
 * index in the list. The cell count comes from the label array, so the bitmap list needs at least
 * that many entries or binding throws. getView inflates a new cell only when no recycled view is
 * offered, and binds the text and image on every call.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.R;

import java.util.ArrayList;

public class DrawShapeGridAdapter extends BaseAdapter {
    private Context mContext;
    private final String[] gridViewString;
    private final ArrayList<Bitmap> Imageid;

    public DrawShapeGridAdapter(Context context, String[] gridViewString, ArrayList<Bitmap> Imageid) {
        mContext = context;
        this.Imageid = Imageid;
        this.gridViewString = gridViewString;
    }


    @Override
    public int getCount() {
        return gridViewString.length;
    }

    /**
     * Every position returns null here and id 0 from getItemId; only getView reads the data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View gridViewAndroid;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is null when the grid has no recycled cell to offer.
        if (view == null){
            gridViewAndroid = new View(mContext);
            // Inflating with a null parent means the layout params declared on the root of the XML
            // are not applied.
            gridViewAndroid = layoutInflater.inflate(R.layout.draw_shape_grid_item, null);
        }
        else{
            gridViewAndroid = view;
        }
        // bind on every call so recycled views show the current item
        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.txtDrawShape);
        ImageView imageViewAndroid = gridViewAndroid.findViewById(R.id.imgDrawShape);

        textViewAndroid.setText(gridViewString[i]);
        imageViewAndroid.setImageBitmap(Imageid.get(i));
        return gridViewAndroid;

    }
}
