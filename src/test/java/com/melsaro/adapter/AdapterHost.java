package com.melsaro.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** Shows an adapter in a RecyclerView on a screen, the way the practice player lists it. */
final class AdapterHost {
    /** The screen: the context the adapters are made with. */
    final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    final RecyclerView list = new RecyclerView(activity);

    AdapterHost show(RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
        return this;
    }

    /** Runs what is posted and lays the list out again, so that redrawn rows are bound. */
    void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** The row's view with the given id. */
    <T extends View> T view(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the view and lays the list out again. */
    void tap(int position, int id) {
        view(position, id).performClick();
        layout();
    }
}
