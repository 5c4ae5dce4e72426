/*
 * Opens a full-screen drawing dialog over a bitmap using CustomCanvasForDraw and returns the
 * drawing through iGetDrawCallback. OpenDialog inflates a fresh layout on each call, wires reset,
 * undo, the tools panel, pen size, a color grid and a draw/scroll toggle, and reuses one
 * MaterialAlertDialogBuilder. The color grid is filled half a second later on the UI thread from
 * the colors string array. Save asks the canvas for a bitmap, keeps it in the bitmap field and
 * passes it back with the caller's index. The context must be an Activity, since it is cast to one
 * for runOnUiThread and for the display size.
 */
package com.melsaro.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.iGetDrawCallback;
import com.melsaro.R;
import com.melsaro.adapter.Color_picker_adapter;
import com.melsaro.utils.drawShape.CustomCanvasForDraw;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("InflateParams")
public class DrawDialog {

    MaterialButton resetButton, toolsButton, undoButton, closeBtn, drawBtn;
    AlertDialog dialog;
    CustomCanvasForDraw customCanvasForDraw;
    RecyclerView colorPickerList;
    MaterialAlertDialogBuilder builder;
    ArrayList<String> colorList;
    RoundedImageView pencil;
    SeekBar sizeSeekbar;
    RelativeLayout toolLay;
    LinearLayout toolSwapLay;
    /**
     * 1 while the canvas scrolls and gets image height flag 1, 0 while drawing with scrolling off;
     * drawBtn flips it and each OpenDialog starts it at 1.
     */
    int scrollFlag = 0;
    /**
     * Last drawing returned by Save; inside OpenDialog the bitmap parameter hides this field, so
     * only this.bitmap refers to it there.
     */
    Bitmap bitmap;

    Context context;

    public DrawDialog(Context context) {
        this.context = context;
        builder = new MaterialAlertDialogBuilder(context);
        // Each entry must be a color string that Color.parseColor accepts, or picking it throws.
        colorList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.colors)));

    }

    /**
     * The view must already be measured with a non-zero size, since the bitmap takes its measured
     * width and height; the view is laid out at 0,0 at that size before it draws.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);
        return b;
    }

    public void OpenDialog(Bitmap bitmap, Bitmap mainBitmap, iGetDrawCallback iCallback, int index) {
        scrollFlag = 1;
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_draw_shape, null);
        resetButton = view.findViewById(R.id.resetBtn);
        toolsButton = view.findViewById(R.id.toolsBtn);
        undoButton = view.findViewById(R.id.undoBtn);
        colorPickerList = view.findViewById(R.id.colorPickerrecycler);
        closeBtn = view.findViewById(R.id.closeBtn);
        pencil = view.findViewById(R.id.sizeImg);
        sizeSeekbar = view.findViewById(R.id.sizeSeek);
        // Pen sizes run from 0 to 40, and the same progress value later sets the pencil preview's
        // width and height in pixels.
        sizeSeekbar.setMax(40);
        toolLay = view.findViewById(R.id.toolLay);
        // The tools panel starts hidden while keeping its space; the close button hides it as GONE
        // instead.
        toolLay.setVisibility(View.INVISIBLE);
        toolSwapLay = view.findViewById(R.id.toolSwapLay);
        drawBtn = view.findViewById(R.id.drawBtn);

        customCanvasForDraw = view.findViewById(R.id.customCanvas);
        customCanvasForDraw.setScrollingEnabled(true);
        customCanvasForDraw.increaseDecreaseImageHeight(scrollFlag);

        // Reset restores the bitmap parameter, not mainBitmap, so a canvas that opened on
        // mainBitmap shows bitmap after a reset; with a null bitmap only resetView runs.
        resetButton.setOnClickListener(v -> {
            customCanvasForDraw.resetView();
            if (bitmap != null)
                customCanvasForDraw.setImageBitmap(bitmap);
        });

        undoButton.setOnClickListener(v -> {
            customCanvasForDraw.undoView();
        });

        toolsButton.setOnClickListener(v -> {
            toolLay.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolSwapLay.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            toolSwapLay.startAnimation(animation);
        });

        closeBtn.setOnClickListener(v -> {
            toolLay.setVisibility(View.GONE);
        });

        // The adapter is attached after a 500 ms pause and posted to the UI thread, since views
        // may only be touched there; an interrupt skips the color grid.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(500);
                    ((Activity) context).runOnUiThread(() -> {
                        colorPickerList.setAdapter(new Color_picker_adapter(context, colorList, position -> {
                            customCanvasForDraw.changeColor(Color.parseColor(colorList.get(position)));
                            pencil.setColorFilter(Color.parseColor(colorList.get(position)), PorterDuff.Mode.SRC);
                            // The chosen color tints the canvas pen, the pencil preview and the
                            // seek bar thumb together.
                            sizeSeekbar.getThumb().setColorFilter(Color.parseColor(colorList.get(position)), PorterDuff.Mode.SRC_IN);
                        }));
                        // Ten colors per row.
                        colorPickerList.setLayoutManager(new GridLayoutManager(context, 10));
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

        // mainBitmap takes priority as the starting image; bitmap is used only when mainBitmap is
        // null.
        if (mainBitmap != null)
            customCanvasForDraw.setImageBitmap(mainBitmap);
        else {
            if (bitmap != null)
                customCanvasForDraw.setImageBitmap(bitmap);
        }

        pencil.getLayoutParams().height = customCanvasForDraw.getPensSize();
        pencil.getLayoutParams().width = customCanvasForDraw.getPensSize();
        pencil.requestLayout();

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;

        // Screen height and width, each converted by Utils.getDpfromPixel, are passed height
        // first.
        customCanvasForDraw.setMinHeightAndWidth(Utils.getDpfromPixel(context, height), Utils.getDpfromPixel(context, width));

        drawBtn.setOnClickListener(v -> {
            // Toggles between scroll mode (flag 1, scrolling on) and draw mode (flag 0, scrolling
            // off).
            if (scrollFlag == 1) {
                scrollFlag = 0;
                customCanvasForDraw.increaseDecreaseImageHeight(0);
                customCanvasForDraw.setScrollingEnabled(false);
            } else {
                scrollFlag = 1;
                customCanvasForDraw.increaseDecreaseImageHeight(1);
                customCanvasForDraw.setScrollingEnabled(true);
            }
        });

        sizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Pen width follows the bar live, while the pencil preview resizes only when the
                // touch ends.
                customCanvasForDraw.increaseWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pencil.getLayoutParams().height = seekBar.getProgress();
                pencil.getLayoutParams().width = seekBar.getProgress();
                pencil.requestLayout();
            }
        });

        builder.setView(view);
        // The callback fires only when saveView returns a bitmap; index is passed back unchanged
        // so the caller can tell which item was drawn.
        builder.setPositiveButton("Save", (dialogInterface, i) -> {
            this.bitmap = customCanvasForDraw.saveView();
            if (this.bitmap != null) {
                iCallback.getDrawCallback(index, this.bitmap);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialog.dismiss();
        }).setCancelable(false);
        dialog = builder.create();
        dialog.show();
        // Sizing is applied after show() so it replaces the window size the dialog got when shown,
        // making it fill the screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Renders the view into a new width by height bitmap, painting its background drawable first,
     * or white when it has none; the parameters come height first.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

}
