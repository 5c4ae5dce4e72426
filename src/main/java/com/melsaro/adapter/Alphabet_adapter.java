/*
 * Feeds a RecyclerView with vocabulary entries and implements SectionIndexer so a fast-scroll
 * index can jump by first letter. getSections scans the list and collects each distinct upper-case
 * first letter together with the index where it first appears. It flags that entry as a section
 * start, except for the first letter. onBindViewHolder then shows a letter header and divider on
 * flagged rows. Taps on a row, its delete icon and its share icon go to the Set_text callback,
 * which also receives the letter picked through getPositionForSection.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Set_text;
import com.melsaro.R;
import com.melsaro.model.Vocabulary_Data;

import java.util.ArrayList;
import java.util.List;

public class Alphabet_adapter extends RecyclerView.Adapter<Alphabet_adapter.Item_view_holder> implements SectionIndexer {

    /**
     * Distinct first letters in list order, with mSectionPosition holding the index where each one
     * first occurs; both stay null until getSections runs.
     */
    List<String> sections;
    ArrayList<Integer> mSectionPosition;
    Context context;
    ArrayList<Vocabulary_Data> vocabulary_list;
    Set_text set_text;

    public Alphabet_adapter(Context context, ArrayList<Vocabulary_Data> vocabulary_list, Set_text set_text) {
        this.vocabulary_list = vocabulary_list;
        this.context = context;
        this.set_text = set_text;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vocabulary_a_z_list, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {

        final Vocabulary_Data vocabulary_data = vocabulary_list.get(position);

        if (vocabulary_data.isSection()) {

            // Row 0 is handled below, so a flagged row draws its divider and header letter only
            // from position 1 on.
            if (position != 0) {
                holder.viewVocabularyList.setVisibility(View.VISIBLE);
                holder.tvAlphabetItemVocabList.setVisibility(View.VISIBLE);
                holder.tvAlphabetItemVocabList.setText(String.valueOf(vocabulary_data.getWord_name().charAt(0)).toUpperCase());
            }
        } else {
            // INVISIBLE still reserves the header's space, unlike GONE used for the divider.
            holder.viewVocabularyList.setVisibility(View.GONE);
            holder.tvAlphabetItemVocabList.setVisibility(View.INVISIBLE);
        }

        // The first row always shows its letter even though getSections never flags it, because it
        // begins the first section.
        if (position == 0) {
            holder.tvAlphabetItemVocabList.setVisibility(View.VISIBLE);
            holder.tvAlphabetItemVocabList.setText(String.valueOf(vocabulary_data.getWord_name().charAt(0)).toUpperCase());
        }

        holder.tvWordItemVocabList.setText(vocabulary_data.getWord_name());
        holder.tvWordTypeItemVocabList.setText(vocabulary_data.getWord_type());
        holder.tvMeaningItemVocabList.setText(vocabulary_data.getTranslation_meaning());
        holder.tvPhoneticItemVocabList.setText(vocabulary_data.getPhonetic_transcription());

        // Handlers are set on every bind because holders are reused, and each handler captures
        // this row's entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_text.Open_Edit_word_dialog(vocabulary_data);
            }
        });

        holder.ivDeleteItemVocabList.setOnClickListener(v -> {
            set_text.DeleteWord(vocabulary_data);
        });
        holder.ivShareItemVocabList.setOnClickListener(v -> set_text.ShareWord(vocabulary_data));
    }

    @Override
    public int getItemCount() {
        return vocabulary_list.size();
    }

    @Override
    public Object[] getSections() {

        // Rebuilt on every call; the loop sets section flags on the shared list but never clears
        // them. Word names must be non-empty for charAt(0). For apple, ant, bee the result is [A,
        // B] with positions [0, 2], and bee is flagged.
        sections = new ArrayList<String>(26);

        mSectionPosition = new ArrayList<Integer>(26);

        int vocabulary_list_Size = vocabulary_list.size();
        for (int i = 0; i < vocabulary_list_Size; i++) {

            String section = String.valueOf(vocabulary_list.get(i).getWord_name().charAt(0)).toUpperCase();

            if (!sections.contains(section)) {

                sections.add(section);
                mSectionPosition.add(i);

                // Skips flagging the very first entry (i is 0 for the first letter); position 0
                // gets its header in onBindViewHolder instead.
                if (sections.size() > 1) {
                    vocabulary_list.get(i).setSection(true);
                }
            }
        }

        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Tells the callback which letter was chosen, then returns the index of that letter's
        // first entry. It relies on getSections having filled both lists.
        set_text.Alphabet(sections.get(sectionIndex));
        return mSectionPosition.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Looks up the row's views once so later binds reuse them.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {

        AppCompatTextView tvWordItemVocabList, tvWordTypeItemVocabList, tvMeaningItemVocabList, tvPhoneticItemVocabList, tvAlphabetItemVocabList;
        View viewVocabularyList;
        AppCompatImageView ivDeleteItemVocabList, ivShareItemVocabList;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);

            tvWordItemVocabList = itemView.findViewById(R.id.tvWordItemVocabList);
            tvWordTypeItemVocabList = itemView.findViewById(R.id.tvWordTypeItemVocabList);
            tvMeaningItemVocabList = itemView.findViewById(R.id.tvMeaningItemVocabList);
            tvPhoneticItemVocabList = itemView.findViewById(R.id.tvPhoneticItemVocabList);
            tvAlphabetItemVocabList = itemView.findViewById(R.id.tvAlphabetItemVocabList);
            ivDeleteItemVocabList = itemView.findViewById(R.id.ivDeleteItemVocabList);
            ivShareItemVocabList = itemView.findViewById(R.id.ivShareItemVocabList);
            viewVocabularyList = itemView.findViewById(R.id.viewVocabularyList);
        }
    }
}
