/*
 * A RecyclerView adapter that shows one row per FunctionalLanguageData, with the topic name as
 * text and the word as HTML in a WebView, and it can be filtered by topic name. The filter always
 * reads the full list kept in mListData. Its results replace the contents of mFilterListData,
 * which the list counts and binds from. Because mFilterListData is the same list object the caller
 * passed in, filtering also rewrites the caller's list.
 */
package com.melsaro.ui.functional_language.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.functional_language.view.data.FunctionalLanguageData;

import java.util.ArrayList;

public class FunctionalLanguageAdapter extends RecyclerView.Adapter<FunctionalLanguageAdapter.Item_view> implements Filterable {

    /**
     * mListData is the unfiltered snapshot taken at construction, and mFilterListData is the list
     * currently on screen.
     */
    ArrayList<FunctionalLanguageData> mListData,mFilterListData;
    Context context;

    public FunctionalLanguageAdapter(Context context, ArrayList<FunctionalLanguageData> mFilterListData) {
        this.context=context;
        // A separate copy is needed because publishResults clears mFilterListData, and without it
        // the full set would be lost after the first filter.
        this.mListData=new ArrayList<>(mFilterListData);
        this.mFilterListData=mFilterListData;
    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_functional_language, parent, false);
        return new Item_view(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view holder, int position) {

        FunctionalLanguageData functionalLanguageData = mFilterListData.get(position);
        holder.txtTopicName.setText(functionalLanguageData.getTopicName());
        // The word is treated as HTML text in UTF-8, with an empty base URL and history URL.
        holder.webviewWord.loadDataWithBaseURL("", functionalLanguageData.getWord(), "text/html", "utf-8", "");

        // Asks the row to be measured and laid out again after its text and HTML have changed.
        holder.lnrMainView.requestLayout();

    }


    @Override
    public int getItemCount() {
        return mFilterListData.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter=new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            ArrayList<FunctionalLanguageData> filteredList=new ArrayList<>();

            // A null or empty query brings back every item from the full snapshot.
            if (constraint == null || constraint.length()==0)
            {
                filteredList.addAll(new ArrayList<>(mListData));
            }
            else
            {
                // Only the whole trimmed name matches, ignoring case. For example, " Greetings "
                // matches an item named "greetings" but not one named "Greetings at work".
                String filterPattern=constraint.toString().toLowerCase().trim();
                for (FunctionalLanguageData item:mListData)
                {
                    if (item.getTopicName().toLowerCase().equalsIgnoreCase(filterPattern))
                    {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults filterResults=new FilterResults();
            filterResults.values =filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // results.values is a new list built in performFiltering, so clearing the shown list
            // first does not empty the results.
            mFilterListData.clear();
            mFilterListData.addAll((ArrayList)results.values);
            notifyDataSetChanged();

        }



    };

    /**
     * Caches the row's views once per holder so that binding does no lookups.
     */
    public class Item_view extends RecyclerView.ViewHolder {

        TextView txtTopicName;
        WebView webviewWord;
        LinearLayout lnrMainView;

        public Item_view(@NonNull View itemView) {
            super(itemView);

            txtTopicName= itemView.findViewById(R.id.txtTopicName);
            webviewWord = itemView.findViewById(R.id.webviewWord);
            lnrMainView = itemView.findViewById(R.id.lnrMainView);
        }
    }

}
