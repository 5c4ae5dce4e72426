/*
 * Shows a grid of twelve labelled cells that all start with the launcher icon, and lets the user
 * redraw any cell. A tap opens DrawDialog with that cell's bitmap and index and passes this
 * activity as its iGetDrawCallback. getDrawCallback stores the returned bitmap at that index and
 * puts a new adapter on the grid so the change appears.
 */
package com.melsaro.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaro.Interface_list.iGetDrawCallback;
import com.melsaro.R;
import com.melsaro.adapter.DrawShapeGridAdapter;
import com.melsaro.helper.DrawDialog;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class DrawShapeGridActivity extends AppCompatActivity implements iGetDrawCallback {

    GridView drawGridView;

    /**
     * The labels repeat in groups of four, and their count sets how many cells and bitmaps there
     * are.
     */
    String[] gridViewString = {
            "Alram", "Android", "Mobile", "Website",
            "Alram", "Android", "Mobile", "Website",
            "Alram", "Android", "Mobile", "Website"
    };

    ArrayList<Bitmap> arrayList = new ArrayList<>();

    DrawShapeGridAdapter adapterViewAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_shape_grid);

        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // A single decoded Bitmap instance fills every slot until a cell is redrawn.
        Bitmap gridViewImageId = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        for (int i = 0; i < gridViewString.length; i++) {
            arrayList.add(gridViewImageId);
        }

        adapterViewAndroid = new DrawShapeGridAdapter(DrawShapeGridActivity.this, gridViewString, arrayList);
        drawGridView = (GridView) findViewById(R.id.gridDrawShape);
        drawGridView.setAdapter(adapterViewAndroid);

        drawGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            Toast.makeText(DrawShapeGridActivity.this, "You Clicked at " + gridViewString[+i], Toast.LENGTH_SHORT).show();
            // The tapped position goes to the dialog as the index that comes back in
            // getDrawCallback.
            new DrawDialog(this).OpenDialog(arrayList.get(i), null, this, i);
        });

    }

    @Override
    public void getDrawCallback(int index, Bitmap bitmap) {
        Timber.d("get Bitmap");
        new BitmapDrawable(getResources(), bitmap);
        // The index is the grid position handed to DrawDialog, so it lies between 0 and 11. set
        // replaces only that slot, and the other cells keep their bitmaps.
        arrayList.set(index, bitmap);
        if (arrayList != null) {
            adapterViewAndroid = new DrawShapeGridAdapter(DrawShapeGridActivity.this, gridViewString, arrayList);
            drawGridView.setAdapter(adapterViewAndroid);

        }
    }
}
