/*
 * Shows a student's vocabulary as words grouped by topic or as one A–Z list, and lets the student
 * search, add, edit, delete and share words and manage topics. On creation it requests the topic
 * list and the full word list from the server. It keeps the results in shared fields: the parallel
 * topicids and topicnames lists, a map from topic id to that topic's words, and one list of all
 * words. The active tab picks a source list, and set_filtered_data runs it through the topic
 * filter, the search filter and a sort before binding it to both word lists. Every add, edit or
 * delete sends a GET request with query parameters and then reloads from the server. Share turns
 * the currently shown words into a landscape PDF once storage permission is granted, then hands
 * the file to a share chooser.
 */
package com.melsaro.ui.vocabulary.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.Click_listener_string;
import com.melsaro.Interface_list.Set_text;
import com.melsaro.Interface_list.vocabListener;
import com.melsaro.R;
import com.melsaro.adapter.Alphabet_adapter;
import com.melsaro.adapter.Topic_adapter;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Vocabulary_Data;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.itextpdf.io.font.FontProgramFactory;
import com.itextpdf.io.font.PdfEncodings;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.UnitValue;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All screen state lives in these fields, and the network callbacks read and write the same
 * fields. Responses arriving in a different order therefore change which topic and list end up
 * shown.
 */
public class VocabularyFragment extends BaseFragment {

    /**
     * The inflated layout; findViewIds looks every view up under it, so it must be set first.
     */
    View root;
    EditText etSearchVocabulary;
    AppCompatEditText etTopicNameAddTopicVocab;
    LinearLayout linA_ZVocabulary, linAddTopicVocabulary, linAddTopicFieldsVocabulary, linShareVocabulary, linTopicVocabulary, linTopicsVocabulary, linAtoZVocabulary;
    AppCompatTextView tvGESVocabulary, tvAESVocabulary;
    AppCompatImageView ivAddWordVocabulary, ivAddTopicVocabulary, ivAddAddTopicVocabulary, ivDeleteAddTopicVocabulary;
    RecyclerView rvTopicsVocabulary, rvVocabulary;
    IndexFastScrollRecyclerView vocabulary_recyclerView;
    /**
     * Parallel lists rebuilt by get_topic_list: index i in both is the same topic and is also its
     * row position in the topic adapter. They stay null until the first topic response arrives.
     */
    ArrayList<String> topicids, topicnames;
    /**
     * An empty string means no topic is chosen. Add_topic reads "" as "create a new topic" and any
     * other value as "edit or delete this topic id". The add-topic toggle resets it for that
     * reason.
     */
    String current_topic_id = "";
    private TextView tvAddVocab;
    TextView tv_Back;
    /**
     * Row index of the selected topic, passed to Topic_adapter to mark that row. get_topic_list
     * falls back to index 0 when it is past the end of the reloaded list.
     */
    int current_topic_position;
    ProgDialog progDialog;
    CustomDialog customDialog;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    /**
     * Maps topic id to that topic's words, sorted by word name. Each vocabulary reload replaces
     * the whole map. A topic with no words maps to an empty list, while an unknown id gives null.
     */
    HashMap<String, ArrayList<Vocabulary_Data>> topicWiseData = new HashMap<>();
    /**
     * AllVocabList holds every word of every topic, sorted. curVocabData is the source list for
     * the active tab. tempVocabData is the list that the filter steps produce, that both word
     * lists show, and that the PDF and CSV exports write.
     */
    ArrayList<Vocabulary_Data> AllVocabList = new ArrayList<>(), curVocabData, tempVocabData;
    /**
     * curType is "topic" for the topic tab (shown first) and "" for the A–Z tab; search holds the
     * trimmed, lowercased term.
     */
    String search = "", curType = "topic";
    /**
     * The word last opened in the edit dialog from either word list.
     */
    Vocabulary_Data vocabularyData = null;
    /**
     * Set to true once allowPermission has found both storage permissions granted.
     */
    boolean permission = false;

    /**
     * findViewIds must run before init and setListener because both use the view fields. init may
     * also start requests whose callbacks touch those views.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = LayoutInflater.from(context).inflate(R.layout.fragment_vocabulary, container, false);

        findViewIds();
        init();
        setListener();
        return root;
    }

    /**
     * rvVocabulary and vocabulary_recyclerView are two separate lists. set_filtered_data binds the
     * same tempVocabData to both.
     */
    private void findViewIds() {
        etSearchVocabulary = root.findViewById(R.id.etSearchVocabulary);
        etTopicNameAddTopicVocab = root.findViewById(R.id.etTopicNameAddTopicVocab);
        linTopicsVocabulary = root.findViewById(R.id.linTopicsVocabulary);
        linAtoZVocabulary = root.findViewById(R.id.linAtoZVocabulary);
        linShareVocabulary = root.findViewById(R.id.linShareVocabulary);
        linTopicVocabulary = root.findViewById(R.id.linTopicVocabulary);
        linA_ZVocabulary = root.findViewById(R.id.linA_ZVocabulary);
        linAddTopicFieldsVocabulary = root.findViewById(R.id.linAddTopicFieldsVocabulary);
        tvGESVocabulary = root.findViewById(R.id.tvGESVocabulary);
        tvAESVocabulary = root.findViewById(R.id.tvAESVocabulary);
        ivAddWordVocabulary = root.findViewById(R.id.ivAddWordVocabulary);
        tvAddVocab = root.findViewById(R.id.tvAddVocab);
        ivAddTopicVocabulary = root.findViewById(R.id.ivAddTopicVocabulary);
        ivAddAddTopicVocabulary = root.findViewById(R.id.ivAddAddTopicVocabulary);
        ivDeleteAddTopicVocabulary = root.findViewById(R.id.ivDeleteAddTopicVocabulary);
        linAddTopicVocabulary = root.findViewById(R.id.linAddTopicVocabulary);
        rvTopicsVocabulary = root.findViewById(R.id.rvTopicsVocabulary);
        rvVocabulary = root.findViewById(R.id.rvVocabulary);
        vocabulary_recyclerView = root.findViewById(R.id.fast_scroller_recycler);
        tv_Back = root.findViewById(R.id.tv_Back);
    }

    /**
     * The helpers are built from the hosting activity. The two requests go out together only when
     * the network is available; otherwise an error dialog is shown and every list stays empty
     * until a later reload.
     */
    private void init() {
        customDialog = new CustomDialog(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        if (connectionDetector.isNetworkAvailable()) {
            // Position 0 selects the first topic once the topic list arrives.
            get_topic_list(0);
            // This response calls changeRecyclerData, which reads current_topic_id. That id is set
            // by the topic response above, and the two requests may answer in either order.
            get_vocabulary_list("topic");
        } else {
            connectionDetector.error_Dialog();
        }


        // fast recycler settings
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf");
        vocabulary_recyclerView.setTypeface(typeface);//Setting Typeface
        vocabulary_recyclerView.setIndexbarHighLightTextColor(R.color.pink_theme);//Setting the Index highlight text color
        vocabulary_recyclerView.setIndexBarColor(R.color.selected_topic_bg);//Setting the Index bar color
        vocabulary_recyclerView.setIndexBarTextColor(R.color.new_text_color_light);///Set the Index text color
        vocabulary_recyclerView.setIndexBarTransparentValue((float) 0.8);//Setting the transparency value for index bar
        vocabulary_recyclerView.setIndexBarHighLightTextVisibility(true);//Setting the visibility to show the index text when scrolling

        vocabulary_recyclerView.setIndexBarStrokeWidth(0);//Setting the Stoke width for Index bar
        vocabulary_recyclerView.setIndexBarStrokeColor("#e5e8eb");//Setting the Stoke color for Index bar

    }


    private void setListener() {
        // Opening the panel this way clears current_topic_id and the name field, so saving creates
        // a new topic. The delete icon is hidden because there is no existing topic to delete. A
        // second tap closes the panel.
        linAddTopicVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_topic_id = "";
                etTopicNameAddTopicVocab.setText("");
                if (linAddTopicFieldsVocabulary.getVisibility() == View.VISIBLE) {
                    linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                } else {
                    linAddTopicFieldsVocabulary.setVisibility(View.VISIBLE);
                    ivDeleteAddTopicVocabulary.setVisibility(View.GONE);
                }
            }
        });
        // A topic row click sets current_topic_id and shows this icon. With a non-empty id,
        // Add_topic sends is_delete=true and leaves the name out of the request. The panel is then
        // closed.
        ivDeleteAddTopicVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linAddTopicFieldsVocabulary.getVisibility() == View.VISIBLE) {
                    Add_topic(etTopicNameAddTopicVocab.getText().toString().trim(), null, current_topic_id, true);
                    linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard is hidden before validation. The checks run in order: an empty trimmed name
        // is refused, then a name equal to "Default" in any letter case is refused, and only then
        // does the request go out. current_topic_id decides whether that request is a rename or a
        // new topic.
        ivAddAddTopicVocabulary.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(getContext(), ivAddAddTopicVocabulary);
            if (etTopicNameAddTopicVocab.getText().toString().trim().isEmpty()) {
                Toast.makeText(getContext(), "Please enter topic name", Toast.LENGTH_SHORT).show();
            } else if (etTopicNameAddTopicVocab.getText().toString().equalsIgnoreCase("Default")) {
                Toast.makeText(getContext(), "Oops! You can not add this topic name, Please enter different topic name.", Toast.LENGTH_SHORT).show();
            } else if (connectionDetector.isNetworkAvailable()) {
                Add_topic(etTopicNameAddTopicVocab.getText().toString().trim(), null, current_topic_id, false);
            } else {
                connectionDetector.error_Dialog();
            }
        });

        // Tapping the label runs the same handler as the add-word icon.
        tvAddVocab.setOnClickListener(view -> {
            ivAddWordVocabulary.performClick();
        });
        ivAddWordVocabulary.setOnClickListener(view -> {
            // A null item opens the dialog for a new word. The dialog reports back through
            // vocabListener: topic entries go to Add_topic and word entries to Add_word. Add_word
            // treats an empty word_id as a new word.
            customDialog.show_VocabDialog(null, new vocabListener() {
                @Override
                public void vocabData(String topic_name, String current_topic_id, Dialog dialog) {
                    Add_topic(topic_name, dialog, current_topic_id, false);
                }

                @Override
                public void vocabWordData(String word_name, String word_type, String copy_the_word, String phonetic_transcription, String translation_meaning, String sentence_1, String sentence_2, String sentence_3, String sentence_4, String current_topic_id, String word_id, Dialog dialog) {
                    Add_word(word_name, word_type, copy_the_word, phonetic_transcription, translation_meaning, sentence_1, sentence_2, sentence_3, sentence_4, current_topic_id, word_id, dialog);
                }
            });
        });

        // Every text change stores the trimmed, lowercased term and reruns the whole pipeline from
        // step 0. The search therefore always starts from curVocabData and never from the previous
        // result. changeRecyclerData depends on this: its setText("") fires the watcher, which
        // rebinds the lists.
        etSearchVocabulary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                search = etSearchVocabulary.getText().toString().trim().toLowerCase();
                //filter result while user typing
                set_filtered_data(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Switches to the topic tab and takes the selected topic's words from the map. The source
        // is null if the topic has no entry, and step 0 then yields an empty list.
        linTopicsVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curType = "topic";
                linTopicVocabulary.setVisibility(View.VISIBLE);
                linA_ZVocabulary.setVisibility(View.GONE);
                linTopicsVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_new_theme_curv));
                tvGESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                linAtoZVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_grey_new_curv));
                tvAESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_text_color_light));
                // topicWiseData and AllVocabList stay empty until get_vocabulary_list has filled
                // them.
                curVocabData = topicWiseData.get(current_topic_id);
                set_filtered_data(0);

            }
        });
        // Switches to the A–Z tab over a copy of AllVocabList. The in-place sort in step 2 then
        // works on the copy.
        linAtoZVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curType = "";
                linTopicVocabulary.setVisibility(View.GONE);
                linA_ZVocabulary.setVisibility(View.VISIBLE);
                linAtoZVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_new_theme_curv));
                tvAESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                linTopicsVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_grey_new_curv));
                tvGESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_text_color_light));
                curVocabData = new ArrayList<>(AllVocabList);
                set_filtered_data(0);
            }
        });
        // Any exception from the permission check or the PDF export is printed and dropped, so the
        // tap has no visible effect in that case.
        linShareVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    allowPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_Back.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
    }

    /**
     * Requests the student's topics and rebuilds topicids and topicnames from the result array,
     * where each entry has an id and a name. current_topic_position_ is the row to keep selected
     * across the reload. The dialog's topic choices and the topic list adapter are refreshed from
     * the same lists. A response with success=false or an empty result leaves both lists empty and
     * leaves the adapter as it was.
     */
    private void get_topic_list(int current_topic_position_) {
        Json Json = new Json(API.TOPIC_LIST_VOCABULARY
                + "?student_id=" + preferences.getStringData("student_id")
                + preferences.getSessionGet(), response -> {
            Timber.d("" + response);

            try {
                // The lists are recreated before success is checked, so a failed or malformed
                // response leaves them empty rather than stale.
                topicids = new ArrayList<>();
                topicnames = new ArrayList<>();
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    if (result.length() != 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String topic_id = object.getString("id");
                            String topic_name = object.getString("name");
                            topicids.add(topic_id);
                            topicnames.add(topic_name);
                        }
                        // The requested position is kept only when it exists. For example,
                        // position 3 with two topics selects topicids.get(0) as current_topic_id,
                        // yet current_topic_position stays 3.
                        current_topic_position = current_topic_position_;
                        if (topicids.size() > current_topic_position) {
                            current_topic_id = topicids.get(current_topic_position);
                        } else {
                            current_topic_id = topicids.get(0);
                        }
                        // The word dialog offers the same names and ids, in the same order, as the
                        // list shown here.
                        customDialog.setTopics(topicnames, topicids);

                        if (topicnames != null && topicnames.size() > 0) {
                            // Both click listeners close over topicids and topicnames. Positions
                            // are valid only until the next reload replaces those lists.
                            rvTopicsVocabulary.setAdapter(new Topic_adapter(getContext(), topicnames, topicids, current_topic_position_,
                                    //item click listener
                                    position -> {
                                        // A row click toggles the edit panel, shows the delete
                                        // icon, and loads that topic's id and trimmed name. A
                                        // later save or delete then acts on this topic.
                                        if (linAddTopicFieldsVocabulary.getVisibility() == View.VISIBLE) {
                                            linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                                        } else {
                                            linAddTopicFieldsVocabulary.setVisibility(View.VISIBLE);
                                            ivDeleteAddTopicVocabulary.setVisibility(View.VISIBLE);
                                        }
                                        current_topic_id = topicids.get(position);
                                        etTopicNameAddTopicVocab.setText(topicnames.get(position).trim());
                                    },
                                    //count image click listener
                                    new Click_listener_string() {
                                        @Override
                                        public void on_click_topic_item(String topic_id_, int topicPosition) {
                                            // The count click selects the topic and shows its
                                            // words, keeping position and id in step for later
                                            // reloads.
                                            current_topic_id = topic_id_;
                                            current_topic_position = topicPosition;
                                            curVocabData = topicWiseData.get(current_topic_id);
                                            set_filtered_data(0);
                                        }
                                    }));
                        }
                        rvTopicsVocabulary.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error);
            // A failed request keeps the previous topics and only shows a toast.
            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(Json);
    }

    /**
     * With an empty currentTopicId this creates a topic named topicName. Otherwise it renames or
     * deletes that topic id. For example, id 7, name "Verbs" and isDelete false give
     * "&topicid=7&name=Verbs&is_delete=false" plus the session suffix. dialog is null when called
     * from the inline panel and is dismissed only when given. The response body is not checked:
     * any reply counts as success and triggers the reloads.
     */
    final void Add_topic(String topicName, Dialog dialog, String currentTopicId, boolean isDelete) {
        progDialog.ProgressDialogStart();

        if (!currentTopicId.equalsIgnoreCase("")) { // in edit mode
            // A delete leaves out the name and sends is_delete=true. Uri.encode keeps spaces and
            // symbols in the name from breaking the query.
            String url = API.ADD_TOPIC + "?student_id=" + preferences.getStringData("student_id") + "&topicid=" + currentTopicId +
                    (!isDelete ? "&name=" + Uri.encode(topicName) : "") + "&is_delete=" + isDelete + preferences.getSessionGet();
            Json Json = new Json(url, response -> {
                progDialog.ProgressDialogStop();
                Timber.d("" + response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The list is reloaded at the same row. After a delete shrinks the list,
                // get_topic_list falls back to the first topic when the old row no longer exists.
                get_topic_list(current_topic_position);
                // Only a delete reloads the words, so that topicWiseData and the shown list drop
                // the removed topic's entry.
                if (isDelete) get_vocabulary_list(curType);
                linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Topic updated successfully", Toast.LENGTH_SHORT).show();
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error);
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(Json);
        } else { //add new topic
            // A new topic has no topicid and no is_delete parameter.
            Json Json = new Json(API.ADD_TOPIC + "?student_id=" + preferences.getStringData("student_id") + "&name=" + Uri.encode(topicName) + preferences.getSessionGet(), response -> {
                progDialog.ProgressDialogStop();
                Timber.d("" + response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                get_topic_list(current_topic_position);
                linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Topic added successfully", Toast.LENGTH_SHORT).show();
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error);
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(Json);
        }

    }

    /**
     * Loads every word grouped by topic and rebuilds topicWiseData and AllVocabList from it. The
     * parameter shadows the curType field and chooses which tab changeRecyclerData binds
     * afterwards. Each result entry is a topic with an id, a name and a "vocabs" array of word
     * objects.
     */
    private void get_vocabulary_list(String curType) {
        progDialog.ProgressDialogStart();
        Json Json = new Json(API.VOCABULARY_LIST + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);

            try {
                // Both collections are replaced before success is checked, so a failed response
                // leaves them empty.
                topicWiseData = new HashMap<>();
                AllVocabList = new ArrayList<>();
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    if (result.length() != 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String topic_id_ = object.getString("id");
                            String topic_name_ = object.getString("name");

                            JSONArray vocabs = object.getJSONArray("vocabs");
                            ArrayList<Vocabulary_Data> perTopicList = new ArrayList<>();
                            if (vocabs.length() != 0) {
                                for (int j = 0; j < vocabs.length(); j++) {
                                    JSONObject vocabData = vocabs.getJSONObject(j);
                                    String word_id_ = vocabData.getString("id");

                                    String word_name_ = vocabData.getString("word");
                                    String word_type_ = vocabData.getString("wordtype");
                                    String copy_the_word_ = vocabData.getString("copytheword");
                                    String phonetic_transcription_ = vocabData.getString("phonetictranscription");
                                    String translation_meaning_ = vocabData.getString("translationmeaning");
                                    String sentence_1_ = vocabData.getString("sentence1");
                                    String sentence_2_ = vocabData.getString("sentence2");
                                    String sentence_3_ = vocabData.getString("sentence3");
                                    String sentence_4_ = vocabData.getString("sentence4");

                                    // org.json's getString returns the text "null" for a JSON
                                    // null. The four sentences map that to an empty string, while
                                    // the other fields are kept as given.
                                    sentence_1_ = sentence_1_.equals("null") ? "" : sentence_1_;
                                    sentence_2_ = sentence_2_.equals("null") ? "" : sentence_2_;
                                    sentence_3_ = sentence_3_.equals("null") ? "" : sentence_3_;
                                    sentence_4_ = sentence_4_.equals("null") ? "" : sentence_4_;

                                    // Each word is built twice, so the per-topic list and
                                    // AllVocabList hold separate objects with equal values.
                                    perTopicList.add(new Vocabulary_Data(word_id_, word_name_, word_type_, copy_the_word_, phonetic_transcription_, translation_meaning_, topic_id_, topic_name_, sentence_1_, sentence_2_, sentence_3_, sentence_4_, false));
                                    AllVocabList.add(new Vocabulary_Data(word_id_, word_name_, word_type_, copy_the_word_, phonetic_transcription_, translation_meaning_, topic_id_, topic_name_, sentence_1_, sentence_2_, sentence_3_, sentence_4_, false));
                                }
                                // Sorted by word name ignoring case, so "apple", "Banana",
                                // "cherry" keep that order.
                                Collections.sort(perTopicList, (vocabulary_data, t1) -> vocabulary_data.getWord_name().compareToIgnoreCase(t1.getWord_name()));
                            }
                            //make hashmap of word list for each topic with topic id
                            topicWiseData.put(topic_id_, perTopicList);
                        }
                        Collections.sort(AllVocabList, (vocabulary_data, t1) -> vocabulary_data.getWord_name().compareToIgnoreCase(t1.getWord_name()));
                        // Views are rebound only when the result has at least one topic.
                        changeRecyclerData(curType);
                    } else {
                        // With no topics, the collections stay empty and the word lists keep their
                        // previous adapters.
                        Toast.makeText(getActivity(), "First create a topic and add vocabulary to view here.", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.e(error);
            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(Json);
    }

    /**
     * Flag 0 picks the tab's source: the selected topic's list from topicWiseData on the topic
     * tab, or source itself on the A–Z tab. It returns an empty list when the map or source is
     * null or empty. Flag 1 keeps words whose name, type or meaning contains the search term,
     * compared in lower case. For example, "noun" keeps every word of type "Noun". Both flags may
     * return the list they were given, or the map's own list, rather than a copy. Any other flag
     * returns an empty list.
     */
    private ArrayList<Vocabulary_Data> getFilteredData(int flag, ArrayList<Vocabulary_Data> source) {

        ArrayList<Vocabulary_Data> filteredData = new ArrayList<>();

        switch (flag) {
            case 0:
                //topic wise filter complete data
                if (topicWiseData != null && topicWiseData.size() != 0 && source != null && source.size() != 0) {
                    if (curType.equals("topic")) {
                        // On the topic tab the map's list for current_topic_id replaces source,
                        // even when curVocabData points at another list.
                        source = topicWiseData.get(current_topic_id);
                    }
                    return source;
                }
                break;
            case 1:
                //search filter
                if (source != null && source.size() != 0) {
                    if (search.equals("") || search.isEmpty()) {
                        // With no search term the input list is returned as-is. The sort in step 2
                        // therefore sorts that same list in place.
                        return source;
                    } else {
                        for (int i = 0; i < source.size(); i++) {
                            Vocabulary_Data data = source.get(i);
                            if ((data.getWord_name().toLowerCase().contains(search))
                                    || data.getWord_type().toLowerCase().contains(search)
                                    || data.getTranslation_meaning().toLowerCase().contains(search)
                            ) {
                                // Matches keep their order from the source list. Step 2 sorts them
                                // afterwards.
                                filteredData.add(data);
                            }
                        }
                    }
                }
                break;
        }
        return filteredData;
    }

    /*
     * set_filtered_data: filters the current words step by step and binds them to the recycler views
     *
     * steps : 0) topic filter 1) search filter 2) sort and set adapters
     *
     * */
    final void set_filtered_data(int curStep) {
        // Each step stores its result in tempVocabData and calls the next step. Calling with 1 or
        // 2 directly skips the earlier steps and works on whatever tempVocabData already holds.
        switch (curStep) {
            case 0:
                tempVocabData = getFilteredData(0, curVocabData);
                set_filtered_data(1);
                break;
            case 1:
                tempVocabData = getFilteredData(1, tempVocabData);
                set_filtered_data(2);
                break;
            case 2:
                // Sorting uses the same case-insensitive word order as the load. An empty result
                // shows a toast and still binds, so both lists appear empty.
                if (tempVocabData.size() != 0) {
                    Collections.sort(tempVocabData, (vocabulary_data, t1) -> vocabulary_data.getWord_name().compareToIgnoreCase(t1.getWord_name()));
                }else {
                    Toast.makeText(getActivity(), "No words added for this topic.", Toast.LENGTH_SHORT).show();
                }

                // This adapter and the one below are built over the same tempVocabData and have
                // identical callbacks. A change to one handler has to be made in both.
                rvVocabulary.setAdapter(new Alphabet_adapter(getActivity(), tempVocabData, new Set_text() {
                    @Override
                    public void Open_Edit_word_dialog(Vocabulary_Data item) {
                        // The item is passed to the dialog for editing. Saving goes through the
                        // same Add_topic and Add_word paths as the add-word icon.
                        vocabularyData = item;
                        customDialog.show_VocabDialog(item, new vocabListener() {
                            @Override
                            public void vocabData(String topic_name_, String topic_id_, Dialog dialog) {
                                Add_topic(topic_name_, dialog, topic_id_, false);
                            }

                            @Override
                            public void vocabWordData(String word_name_, String word_type_, String copy_the_word_, String phonetic_transcription_, String translation_meaning_, String sentence_1_, String sentence_2_, String sentence_3_, String sentence_4_, String topic_id_, String word_id_, Dialog dialog) {
                                Add_word(word_name_, word_type_, copy_the_word_, phonetic_transcription_, translation_meaning_, sentence_1_, sentence_2_, sentence_3_, sentence_4_, topic_id_, word_id_, dialog);
                            }
                        });
                    }

                    @Override
                    public void DeleteWord(Vocabulary_Data data) {
                        // The "yes" label sits on the negative button and runs the delete, while
                        // the "cancel" label sits on the positive button and only dismisses the
                        // dialog. setCancelable(false) forces one of the two choices.
                        new MaterialAlertDialogBuilder(getActivity()).setTitle("Delete Word").setCancelable(false).setMessage("Are you sure you want to delete?").setNegativeButton(getResources().getString(R.string.yes), (dialog, whichButton) -> {
                            dialog.dismiss();

                            if (connectionDetector.isNetworkAvailable()) {
                                progDialog.ProgressDialogStart();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // A delete reuses the add-word endpoint. It sends every field
                                    // of the word, plus its wordid and is_delete=true.
                                    Json jsonObjReq = new Json(API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + Uri.encode(data.getWord_name()) + "&wordtype=" + Uri.encode(data.getWord_type()) + "&copytheword=" + Uri.encode(data.getCopy_the_word()) + "&phonetictranscription=" + Uri.encode(data.getPhonetic_transcription()) + "&translationmeaning=" + Uri.encode(data.getTranslation_meaning()) + "&sentence1=" + Uri.encode(data.getSentence_1()) + "&sentence2=" + Uri.encode(data.getSentence_2()) + "&sentence3=" + Uri.encode(data.getSentence_3()) + "&sentence4=" + Uri.encode(data.getSentence_4()) + "&topicid=" + data.getTopic_id() + "&wordid=" + data.getWord_id() + "&is_delete=true" + preferences.getSessionGet(), response -> {
                                        progDialog.ProgressDialogStop();
                                        try {
                                            if (response.getBoolean("success")) {
                                                // On success the words are reloaded for the current
                                                // tab, which replaces both adapters.
                                                get_vocabulary_list(curType);
                                                // The message can be plain text or a JSON object of
                                                // arrays. For {"word":["Not found"]}, the toast
                                                // shows "Not found": the first key's first entry.
                                                if (response.getString("message").startsWith("{")) {
                                                    JSONObject res = response.getJSONObject("message");
                                                    Iterator<String> it = res.keys();
                                                    Toast.makeText(getActivity(), res.getJSONArray(it.next()).getString(0), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.dismiss();
                                            } else {
                                                if (response.getString("message").startsWith("{")) {
                                                    JSONObject res = response.getJSONObject("message");
                                                    Iterator<String> it = res.keys();
                                                    Toast.makeText(getActivity(), res.getJSONArray(it.next()).getString(0), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }, error -> {
                                        progDialog.ProgressDialogStop();
                                        // A network failure keeps the word in the list and only
                                        // shows a toast.
                                        Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                                    });
                                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                connectionDetector.error_Dialog();
                            }


                        }).setPositiveButton(getResources().getString(R.string.cancel), (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).create().show();
                    }

                    @Override
                    public void ShareWord(Vocabulary_Data data) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Shares the word as plain text, one "Label : value" line per field,
                        // through the system chooser.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Topic : " + data.getTopic_name() + "\nWord : " + data.getWord_name() + "\nWord Type : " + data.getWord_type() + "\nCopy the word : " + data.getCopy_the_word() + "\nPhonetic Transcription : " + data.getPhonetic_transcription() + "\nTranslation/Meaning : " + data.getTranslation_meaning() + "\nSimple Sentence 1 : " + data.getSentence_1() + "\nSimple Sentence 2 : " + data.getSentence_2() + "\nSimple Sentence 3 : " + data.getSentence_3() + "\nSimple Sentence 4 : " + data.getSentence_4());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Select app to share vocabulary"));
                    }

                    @Override
                    public void Alphabet(String string) {

                    }
                }));
                // A fresh layout manager is set on every bind, so the scroll position returns to
                // the top.
                rvVocabulary.setLayoutManager(new LinearLayoutManager(getActivity()));

                Alphabet_adapter mAdapter = new Alphabet_adapter(getActivity(), tempVocabData, new Set_text() {
                    @Override
                    public void Open_Edit_word_dialog(Vocabulary_Data item) {
                        vocabularyData = item;
                        customDialog.show_VocabDialog(item, new vocabListener() {
                            @Override
                            public void vocabData(String topic_name_, String topic_id_, Dialog dialog) {
                                Add_topic(topic_name_, dialog, topic_id_, false);
                            }

                            @Override
                            public void vocabWordData(String word_name_, String word_type_, String copy_the_word_, String phonetic_transcription_, String translation_meaning_, String sentence_1_, String sentence_2_, String sentence_3_, String sentence_4_, String topic_id_, String word_id_, Dialog dialog) {
                                Add_word(word_name_, word_type_, copy_the_word_, phonetic_transcription_, translation_meaning_, sentence_1_, sentence_2_, sentence_3_, sentence_4_, topic_id_, word_id_, dialog);
                            }
                        });
                    }

                    @Override
                    public void DeleteWord(Vocabulary_Data data) {
                        new MaterialAlertDialogBuilder(getActivity()).setTitle("Delete Word").setCancelable(false).setMessage("Are you sure you want to delete?").setNegativeButton(getResources().getString(R.string.yes), (dialog, whichButton) -> {
                            dialog.dismiss();

                            if (connectionDetector.isNetworkAvailable()) {
                                progDialog.ProgressDialogStart();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    Json jsonObjReq = new Json(API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + Uri.encode(data.getWord_name()) + "&wordtype=" + Uri.encode(data.getWord_type()) + "&copytheword=" + Uri.encode(data.getCopy_the_word()) + "&phonetictranscription=" + Uri.encode(data.getPhonetic_transcription()) + "&translationmeaning=" + Uri.encode(data.getTranslation_meaning()) + "&sentence1=" + Uri.encode(data.getSentence_1()) + "&sentence2=" + Uri.encode(data.getSentence_2()) + "&sentence3=" + Uri.encode(data.getSentence_3()) + "&sentence4=" + Uri.encode(data.getSentence_4()) + "&topicid=" + data.getTopic_id() + "&wordid=" + data.getWord_id() + "&is_delete=true" + preferences.getSessionGet(), response -> {
                                        progDialog.ProgressDialogStop();
                                        try {
                                            if (response.getBoolean("success")) {
                                                get_vocabulary_list(curType);
                                                if (response.getString("message").startsWith("{")) {
                                                    JSONObject res = response.getJSONObject("message");
                                                    Iterator<String> it = res.keys();
                                                    Toast.makeText(getActivity(), res.getJSONArray(it.next()).getString(0), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.dismiss();
                                            } else {
                                                if (response.getString("message").startsWith("{")) {
                                                    JSONObject res = response.getJSONObject("message");
                                                    Iterator<String> it = res.keys();
                                                    Toast.makeText(getActivity(), res.getJSONArray(it.next()).getString(0), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }, error -> {
                                        progDialog.ProgressDialogStop();
                                        Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                                    });
                                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                connectionDetector.error_Dialog();
                            }


                        }).setPositiveButton(getResources().getString(R.string.cancel), (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).create().show();
                    }

                    @Override
                    public void ShareWord(Vocabulary_Data data) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Topic : " + data.getTopic_name() + "\nWord : " + data.getWord_name() + "\nWord Type : " + data.getWord_type() + "\nCopy the word : " + data.getCopy_the_word() + "\nPhonetic Transcription : " + data.getPhonetic_transcription() + "\nTranslation/Meaning : " + data.getTranslation_meaning() + "\nSimple Sentence 1 : " + data.getSentence_1() + "\nSimple Sentence 2 : " + data.getSentence_2() + "\nSimple Sentence 3 : " + data.getSentence_3() + "\nSimple Sentence 4 : " + data.getSentence_4());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Select app to share vocabulary"));
                    }

                    @Override
                    public void Alphabet(String string) {

                    }
                });
                // The fast-scroll list gets the same words and callbacks. Its index bar was styled
                // once in init.
                vocabulary_recyclerView.setAdapter(mAdapter);
                vocabulary_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                break;
        }
    }

    /**
     * An empty word_id sends a new word. Any other id adds "&wordid=" to the same endpoint, which
     * edits that word. Every text field is Uri-encoded, while topic_id_ and word_id_ are appended
     * as given. dialog must be non-null, because success dismisses it without a check.
     */
    final void Add_word(String word_name_, String word_type_, String copy_the_word_, String phonetic_transcription_, String translation_meaning_, String sentence_1_, String sentence_2_, String sentence_3_, String sentence_4_, String topic_id_, String word_id_, Dialog dialog) {
        progDialog.ProgressDialogStart();
        String url = word_id_.equals("") ? API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + Uri.encode(word_name_) + "&wordtype=" + Uri.encode(word_type_) + "&copytheword=" + Uri.encode(copy_the_word_) + "&phonetictranscription=" + Uri.encode(phonetic_transcription_) + "&translationmeaning=" + Uri.encode(translation_meaning_) + "&sentence1=" + Uri.encode(sentence_1_) + "&sentence2=" + Uri.encode(sentence_2_) + "&sentence3=" + Uri.encode(sentence_3_) + "&sentence4=" + Uri.encode(sentence_4_) + "&topicid=" + topic_id_ : API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + Uri.encode(word_name_) + "&wordtype=" + Uri.encode(word_type_) + "&copytheword=" + Uri.encode(copy_the_word_) + "&phonetictranscription=" + Uri.encode(phonetic_transcription_) + "&translationmeaning=" + Uri.encode(translation_meaning_) + "&sentence1=" + Uri.encode(sentence_1_) + "&sentence2=" + Uri.encode(sentence_2_) + "&sentence3=" + Uri.encode(sentence_3_) + "&sentence4=" + Uri.encode(sentence_4_) + "&topicid=" + topic_id_ + "&wordid=" + word_id_;
        if (url.contains(" ")) {
            // Uri.encode already turns spaces into %20. Spaces can only remain in the unencoded
            // parts: the base URL, student_id and the ids.
            url = url.replaceAll(" ", "%20");
        }
        // The session suffix is appended after the space replacement, so that part is never
        // rewritten.
        Json Json = new Json(url + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);
            try {
                if (response.getBoolean("success")) {
                    dialog.dismiss();
                    // Only the topic tab moves the selection to the word's topic. The A–Z tab just
                    // reloads.
                    if (curType.equalsIgnoreCase("topic")) {
                        // The reload rebuilds the topic list on the word's topic, so the topic is
                        // reselected whichever comes first: the reload or the click below.
                        current_topic_id = topic_id_;
                        // indexOf gives -1 when the topic id is not in topicids.
                        current_topic_position = topicids.indexOf(topic_id_);
                        // This runs after a 100 ms delay on the looper of the thread that
                        // delivered the response. That gives the topic list time to lay out before
                        // the row lookup below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!topic_id_.isEmpty()) {
                                    // The row position is the topic's index in topicids, which
                                    // matches the adapter order; the row is scrolled into view and
                                    // laid out before it is clicked. A reload answering in between
                                    // has dropped the rows, and selected the topic itself.
                                    rvTopicsVocabulary.scrollToPosition(topicids.indexOf(topic_id_));
                                    rvTopicsVocabulary.post(() -> {
                                        RecyclerView.ViewHolder row = rvTopicsVocabulary.findViewHolderForAdapterPosition(topicids.indexOf(topic_id_));
                                        // findViewHolderForAdapterPosition returns null for a row
                                        // that is not laid out or a position of -1. In that case
                                        // nothing is clicked.
                                        if (row != null) row.itemView.performClick();
                                    });
                                }
                            }
                        }, 100);
                    }
                    // Reloads with the current tab, so the user stays on the same tab after
                    // saving.
                    get_vocabulary_list(curType);
                    Toast.makeText(getActivity(), "Word added successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // On success=false the server's message is shown as it is and the dialog stays
                    // open.
                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(Json);
    }

    /**
     * Rebinds the view state after a vocabulary reload. For "topic" it rebuilds the topic adapter
     * with the stored row marked and takes that topic's words. For anything else it uses
     * AllVocabList itself, not a copy, as the source. Clearing the search text fires the watcher,
     * which runs set_filtered_data(0). Without that, the new data would not be shown.
     */
    private void changeRecyclerData(String type) {
        linTopicsVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_new_theme_curv));
        tvGESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        linAtoZVocabulary.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_grey_new_curv));
        tvAESVocabulary.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_text_color_light));
        if (type.equals("topic")) {
            if (topicnames != null && topicnames.size() > 0) {
                // This row click toggles the edit panel and loads the topic's id and name, but
                // unlike get_topic_list it leaves the delete icon's visibility unchanged.
                rvTopicsVocabulary.setAdapter(new Topic_adapter(getActivity(), topicnames, topicids, current_topic_position, position -> {
                    if (linAddTopicFieldsVocabulary.getVisibility() == View.VISIBLE) {
                        linAddTopicFieldsVocabulary.setVisibility(View.GONE);
                    } else {
                        linAddTopicFieldsVocabulary.setVisibility(View.VISIBLE);
                    }
                    current_topic_id = topicids.get(position);
                    etTopicNameAddTopicVocab.setText(topicnames.get(position).trim());
                }, (onclickId, topicPosition) -> {
                    current_topic_id = onclickId;
                    current_topic_position = topicPosition;
                    curVocabData = topicWiseData.get(current_topic_id);
                    set_filtered_data(0);
                }));
            }
            rvTopicsVocabulary.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // If current_topic_id is not yet set or not in the map, this is null and the topic
            // filter yields an empty list.
            curVocabData = topicWiseData.get(current_topic_id);
        } else {
            curVocabData = AllVocabList;
        }
        // curType is updated before setText below, so the watcher's filter run sees the new tab.
        curType = type;
        etSearchVocabulary.setText("");
    }


    private void allowPermission() {

        // Export goes ahead only when both storage permissions are granted; otherwise they are
        // requested with request code 100, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permission = true;
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // Only the currently shown words are exported, after the topic and search filters,
                // so an active search narrows the PDF.
                if (tempVocabData != null && tempVocabData.size() > 0) {
                    createPdf();
                } else {
                    Toast.makeText(getActivity(), "You don't have any vocabulary to share.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Results come back in request order, so index 0 is READ_EXTERNAL_STORAGE and index 1
            // is WRITE_EXTERNAL_STORAGE.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Once both permissions are granted, the share button is clicked again to re-enter
                // allowPermission and build the PDF.
                linShareVocabulary.performClick();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                showPermissionsAlert();
            }
        }
    }

    /**
     * OK opens the app's settings through CameraUtils.openSettings. Dismissing the alert any other
     * way does nothing further.
     */
    private void showPermissionsAlert() {
        new MaterialAlertDialogBuilder(getActivity()).setTitle("Permissions required!").setMessage("Sharing vocabulary needs storage permission, please. Grant them in settings.")
                .setPositiveButton("OK", (dialog, which) -> CameraUtils.openSettings(getActivity())).show();
    }

    /**
     * Writes the shown words as CSV on a background thread, then shares the file from the thread
     * that called this method, through the handler. The file name uses whole seconds: at 12345678
     * ms it is "Vocabulary12345.csv". mkdir creates only the last folder, so it fails if the
     * parent folder does not exist.
     */
    public void exportEmailInCSV() throws IOException {
        String filename;
        File folder = new File(Environment.getExternalStorageDirectory() + "/.IEUK/Vocabulary");
        boolean var = false;
        if (!folder.exists()) {
            var = folder.mkdir();
        }
        System.out.println("" + var);
        final String filepath = folder.toString();
        filename = filepath + "/Vocabulary" + System.currentTimeMillis() / 1000 + ".csv";

        String baseDir = getString(R.string.app_name);
        progDialog.ProgressDialogStart();

        // The handler is bound to the looper of the calling thread. The worker thread's message
        // therefore runs shareFile there, after the file is written.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                shareFile(filename);
                progDialog.ProgressDialogStop();
            }
        };

        // run commands in a new thread:
        new Thread() {
            @Override
            public void run() {
                try {
                    //Export CSV
                    FileWriter fw = new FileWriter(filename);
                    //Adding Heading
                    fw.append("Topic");
                    // Headings are written as plain text. Each data value below passes through
                    // Utils.csvField, and commas separate the ten columns.
                    fw.append(',');
                    fw.append("Word");
                    fw.append(',');
                    fw.append("Word Type");
                    fw.append(',');
                    fw.append("Copy the word");
                    fw.append(',');
                    fw.append("Phonetic Transcription");
                    fw.append(',');
                    fw.append("Translation/Meaning");
                    fw.append(',');
                    fw.append("Sample Sentence 1");
                    fw.append(',');
                    fw.append("Sample Sentence 2");
                    fw.append(',');
                    fw.append("Sample Sentence 3");
                    fw.append(',');
                    fw.append("Sample Sentence 4");
                    //To move to a newline in the CSV
                    fw.append('\n');
                    //Adding content to CSV
                    if (tempVocabData != null && tempVocabData.size() > 0) {
                        for (int i = 0; i < tempVocabData.size(); i++) {
                            fw.append(Utils.csvField(tempVocabData.get(i).getTopic_name()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getWord_name()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getWord_type()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getCopy_the_word()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getPhonetic_transcription()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getTranslation_meaning()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getSentence_1()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getSentence_2()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getSentence_3()));
                            fw.append(',');
                            fw.append(Utils.csvField(tempVocabData.get(i).getSentence_4()));
                            fw.append('\n');
                        }
                    }

                    //Save the CSV
                    fw.close();
                } catch (Exception ex) {
                    // A write failure is only printed. The message below is still sent, and
                    // shareFile skips the share if the file does not exist.
                    ex.printStackTrace();
                }


                handler.sendEmptyMessage(0);
                progDialog.ProgressDialogStop();
            }
        }.start();
    }

    private void shareFile(String filePath) {
        File file = new File(filePath);
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(filePath);
        if (fileWithinMyDir.exists()) {
            intentShareFile.setType("text/*");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "File Share: " + file.getName());
            intentShareFile.putExtra(Intent.EXTRA_TEXT, "Vocabulary File Share: " + file.getName());
            startActivity(Intent.createChooser(intentShareFile, file.getName()));
        }
    }

    /**
     * Builds the PDF on the calling thread: it opens a writer, lays out a landscape A4 table with
     * one header row and one row per shown word, closes the document, and then queues the share.
     * The file name uses whole seconds like the CSV export, so two exports in the same second get
     * the same name.
     */
    private void createPdf() {
        progDialog.ProgressDialogStart();
        String filename;
        File folder = new File(Environment.getExternalStorageDirectory() + "/.IEUK/Vocabulary");
        boolean var = false;
        if (!folder.exists()) {
            // mkdirs creates the .IEUK folder too; its result is printed and nothing else
            // depends on it.
            var = folder.mkdirs();
        }
        System.out.println("" + var);
        final String filepath = folder.toString();
        filename = filepath + "/Vocabulary" + System.currentTimeMillis() / 1000 + ".pdf";
        // The message sent at the end runs after this method returns. By then document.close has
        // finished writing the file.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                shareFile(filename);
                progDialog.ProgressDialogStop();
            }
        };

        PdfWriter writer = null;
        try {
            writer = new PdfWriter(filename);
        } catch (FileNotFoundException e) {
            // The folder can't be written, so there is no PDF to build or share.
            e.printStackTrace();
            progDialog.ProgressDialogStop();
            return;
        }

        PdfDocument pdfDoc = new PdfDocument(writer);
        // Rotating A4 gives landscape pages. The margins are 20 points on every side.
        Document document = new Document(pdfDoc, PageSize.A4.rotate());
        document.setMargins(20, 20, 20, 20);

        // Load the unicode font for rows and the bold font for headers
        PdfFont font = null;
        PdfFont boldFont = null;
        try {
            // If loading a font fails, the error is printed and that font stays null. The
            // paragraphs below are then given a null font.
            font = PdfFontFactory.createFont(FontProgramFactory.createFont("assets/unicode_font.ttf"), PdfEncodings.IDENTITY_H);
            boldFont = PdfFontFactory.createFont("Helvetica-Bold");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Create a table and add headers
        float[] columnWidths = {4, 3, 3, 3, 2, 2, 2, 2, 2, 2};
        Table table = new Table(columnWidths);
        // The table fills the page width between the margins.
        table.setWidth(UnitValue.createPercentValue(100));
        // Add bold headers
        table.addHeaderCell(new Cell().add(new Paragraph("Topic").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Word").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Word Type").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Copy the word").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Phonetic Transcription").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Translation/Meaning").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Sample Sentence 1").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Sample Sentence 2").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Sample Sentence 3").setFont(boldFont)));
        table.addHeaderCell(new Cell().add(new Paragraph("Sample Sentence 4").setFont(boldFont)));

        // Add data rows
        if (tempVocabData != null && tempVocabData.size() > 0) {
            for (int i = 0; i < tempVocabData.size(); i++) {
                // Cells fill the table row by row, ten per word, in the same column order as the
                // headers.
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getTopic_name()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getWord_name()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getWord_type()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getCopy_the_word()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getPhonetic_transcription()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getTranslation_meaning()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getSentence_1()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getSentence_2()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getSentence_3()).setFont(font)));
                table.addCell(new Cell().add(new Paragraph(tempVocabData.get(i).getSentence_4()).setFont(font)));
            }
        }

        document.add(table);
        // Closing the document writes the file and closes the PdfWriter, so the file is complete
        // before shareFile checks that it exists.
        document.close();

        handler.sendEmptyMessage(0);
        progDialog.ProgressDialogStop();

    }


}
