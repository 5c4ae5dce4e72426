/*
 * Shows a student's vocabulary from the server, either one topic at a time or as one A–Z list,
 * lets the student add and edit words and topics, and exports the list on screen as a CSV file to
 * share. Two requests fill the shared state: the topic response sets the parallel
 * topicids/topicnames lists and the current topic, and the vocabulary response rebuilds
 * topicWiseData and AllVocabList. changeRecyclerData picks the source list for a mode and clears
 * the search box, whose TextWatcher then runs set_filtered_data to filter, sort and install a
 * fresh adapter. Dialog callbacks send adds and edits to the server and then reload topics or
 * vocabulary. Export writes tempVocabData on a background thread and shares the file from the main
 * thread once both storage permissions are granted.
 */
package com.melsaro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.Interface_list.Set_text;
import com.melsaro.Interface_list.vocabListener;
import com.melsaro.adapter.Alphabet_adapter;
import com.melsaro.adapter.Topic_adapter;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Vocabulary_Data;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Vocabulary extends AppCompatActivity {

    RelativeLayout a_to_z,topics,add_topic,a_to_z_gray,a_to_z_red,topics_gray,topics_red,a_to_z_alphabet,topic_list;
    ImageView plus;
    TextView selected_text_alphabet,add_word_txt;
    LinearLayout share_note,LLAddWord;
    RecyclerView topic_recycler;
    IndexFastScrollRecyclerView vocabulary_recyclerView;
    Preferences preferences;
    ProgDialog progDialog;
    CustomDialog customDialog;
    ConnectionDetector connectionDetector;
    /**
     * AllVocabList holds every word of every topic, sorted by word; curVocabData is the source
     * list picked by changeRecyclerData for the current mode, either one topic's list from
     * topicWiseData or AllVocabList.
     */
    ArrayList<Vocabulary_Data> AllVocabList,curVocabData;
    /**
     * The list currently shown after search and sort; the CSV export writes exactly these rows.
     */
    ArrayList<Vocabulary_Data> tempVocabData;
    /**
     * Keyed by topic id and rebuilt on every vocabulary response; empty until the first response
     * arrives.
     */
    HashMap<String, ArrayList<Vocabulary_Data>> topicWiseData = new HashMap<>();
    /**
     * Parallel lists filled from the topic response: index i of topicids is the id of the name at
     * index i of topicnames.
     */
    ArrayList<String> topicnames,topicids;
    EditText search_edt;
    /**
     * current_topic_position is the highlighted index in the topic strip and current_topic_id the
     * key into topicWiseData; the id stays empty until the first topic response arrives.
     */
    int current_topic_position;
    /**
     * curType is "topic" or "atoz"; search holds the search box text already trimmed and
     * lowercased, so the filter only has to lowercase the word fields.
     */
    String curType="topic",current_topic_id="",search="";
    Vocabulary_Data vocabulary_data = null;
    boolean permission = false;
    /** Saves what the word and topic dialogs hand back: a new or edited word, a new or renamed topic. */
    final vocabListener dialogListener = new vocabListener() {
        @Override
        public void vocabData(String topicName, String topicId, Dialog dialogTopic) {
            Add_topic(topicName,dialogTopic,topicId);
        }

        @Override
        public void vocabWordData(String word, String wordType, String copyTheWord, String phonetic, String translationMeaning, String sentence1, String sentence2, String sentence3, String sentence4, String topicId, String wordId, Dialog dialogWord) {
            Add_word(word,wordType,copyTheWord,phonetic,translationMeaning,sentence1,sentence2,sentence3,sentence4,topicId,wordId,dialogWord);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);
        // Setting the layout direction from an English locale forces left-to-right layout whatever
        // language the device uses.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        customDialog = new CustomDialog(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        connectionDetector = new ConnectionDetector(this);

        a_to_z = findViewById(R.id.a_to_z);
        topics = findViewById(R.id.topics);
        add_topic = findViewById(R.id.add_topic);
        a_to_z_gray = findViewById(R.id.a_to_z_gray);
        a_to_z_red = findViewById(R.id.a_to_z_red);
        topics_red = findViewById(R.id.topics_red);
        topics_gray = findViewById(R.id.topics_gray);
        selected_text_alphabet = findViewById(R.id.selected_text_alphabet);
        a_to_z_alphabet = findViewById(R.id.a_to_z_alphabet);
        topic_list = findViewById(R.id.topic_list);
        vocabulary_recyclerView = findViewById(R.id.fast_scroller_recycler);
        plus = findViewById(R.id.img_create_topic);
        add_word_txt = findViewById(R.id.add_word_txt);
        topic_recycler = findViewById(R.id.topic_recycler);
        search_edt = findViewById(R.id.search_edt);
        LLAddWord = findViewById(R.id.LLAddWord);
        share_note = findViewById(R.id.share_note);

        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is normalised once here, so "  Ap " becomes "ap", and the whole
                // pipeline reruns from step 0 on every keystroke.
                search = search_edt.getText().toString().trim().toLowerCase();
                set_filtered_data(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Blank name and id make the dialog create a new topic, because Add_topic treats an empty
        // topic id as an add rather than a rename.
        plus.setOnClickListener(v -> customDialog.show_AddTopicInVocabDialog("","", new vocabListener() {
            @Override
            public void vocabData(String topicName, String topicId, Dialog dialogTopic) {
                Add_topic(topicName,dialogTopic,topicId);
            }

            @Override
            public void vocabWordData(String word, String wordType, String copyTheWord, String phonetic, String translationMeaning, String sentence1, String sentence2, String sentence3, String sentence4, String topicId, String wordId, Dialog dialogWord) {

            }
        }));

        // Passing null opens the word dialog empty, for a new word; the adapter's edit callback
        // passes an existing word instead.
        LLAddWord.setOnClickListener(v -> customDialog.show_VocabDialog(null, dialogListener));

        if(connectionDetector.isNetworkAvailable())
        {

            // Position 0 makes the first returned topic current; the vocabulary request starts the
            // screen in topic mode and reads current_topic_id once its response arrives.
            get_topic_list(0);
            get_vocabulary_list("topic");

        } else {
            // Offline, neither request is sent, so the lists stay unset and the screen shows no
            // words until it is opened again.
            connectionDetector.error_Dialog();
        }

        vocabulary_recyclerView.setIndexBarColor(R.color.selected_topic_bg);
        vocabulary_recyclerView.setIndexBarTextColor(R.color.new_text_color_light);
        vocabulary_recyclerView.setIndexBarTransparentValue(0.8f);
        vocabulary_recyclerView.setIndexBarHighLightTextVisibility(true);
        vocabulary_recyclerView.setIndexBarStrokeWidth(0);
        vocabulary_recyclerView.setIndexBarStrokeColor("#e5e8eb");

        // Both tab buttons go through changeRecyclerData, which swaps the red and gray tab images
        // and the visible bars before redrawing.
        a_to_z.setOnClickListener(v -> changeRecyclerData("atoz"));

        topics.setOnClickListener(v -> changeRecyclerData("topic"));

        share_note.setOnClickListener(view -> {
            try {
                allowPermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * All toggled views are hidden first, then only the set for the chosen mode is shown, so
     * switching never leaves both tabs red.
     */
    private void changeRecyclerData(String btn_type) {

        a_to_z_red.setVisibility(View.GONE);
        a_to_z_gray.setVisibility(View.GONE);
        a_to_z_alphabet.setVisibility(View.INVISIBLE);
        topics_gray.setVisibility(View.GONE);
        topics_red.setVisibility(View.GONE);
        topic_list.setVisibility(View.GONE);

        // Any value other than "topic" is handled as the A–Z mode.
        if(btn_type.equals("topic"))
        {
            // The share button exists only in A–Z mode, so an export started from the screen
            // writes the A–Z list as filtered by the search box.
            share_note.setVisibility(View.GONE);
            a_to_z_gray.setVisibility(View.VISIBLE);
            topics_red.setVisibility(View.VISIBLE);
            topic_list.setVisibility(View.VISIBLE);
            add_topic.setVisibility(View.VISIBLE);
            // Returns null when the current topic id has no entry, for example before the
            // vocabulary response; step 0 then turns that into an empty list and the "No words"
            // toast.
            curVocabData = topicWiseData.get(current_topic_id);
        }
        else
        {
            share_note.setVisibility(View.VISIBLE);
            a_to_z_red.setVisibility(View.VISIBLE);
            a_to_z_alphabet.setVisibility(View.VISIBLE);
            topics_gray.setVisibility(View.VISIBLE);
            add_topic.setVisibility(View.GONE);
            curVocabData = AllVocabList;
        }
        curType = btn_type;
        // setText fires the TextWatcher, so clearing the search box is also what rebuilds the list
        // through set_filtered_data(0) for the new mode.
        search_edt.setText("");

    }

    // Step 0 picks the source list, step 1 applies the search text, step 2 sorts the result.
    private void set_filtered_data(int step){

        switch(step) {
            case 0:
                // For step 0 the list handed in is the stored list itself, not a copy, so the
                // in-place sort in step 2 reorders topicWiseData's or AllVocabList's list
                // directly.
                tempVocabData = getFilteredData(step,curVocabData);
                set_filtered_data(1);
                break;
            case 1:
                // Narrows the step 0 result by the search text; with an empty search the same list
                // passes through unchanged.
                tempVocabData = getFilteredData(step,tempVocabData);
                set_filtered_data(2);
                break;
            case 2:
                // Sorting ignores case, so "apple", "Banana" and "cherry" come out in that order
                // rather than with "Banana" first.
                if(tempVocabData.size() != 0) {
                    Collections.sort(tempVocabData, (o1, o2) -> o1.getWord_name().compareToIgnoreCase(o2.getWord_name()));
                } else {
                    Toast.makeText(this, "No words added for this topic.", Toast.LENGTH_SHORT).show();
                }
                // A new layout manager and adapter are installed on every pass instead of updating
                // the existing adapter in place.
                vocabulary_recyclerView.setLayoutManager(new LinearLayoutManager(this));
                vocabulary_recyclerView.setAdapter(new Alphabet_adapter(this, tempVocabData, new Set_text() {
                    // Editing reuses the shared dialogListener, so a saved edit goes to Add_word
                    // with the word's id and updates rather than adds.
                    public void Open_Edit_word_dialog(Vocabulary_Data open_edit_word) { customDialog.show_VocabDialog(open_edit_word, dialogListener); }
                    public void DeleteWord(Vocabulary_Data delete_word) {}
                    // The letter the adapter reports becomes the large header letter shown beside
                    // the A–Z list.
                    public void Alphabet(String Alphabet) { selected_text_alphabet.setText(Alphabet); }
                    public void ShareWord(Vocabulary_Data share_word) {}
                }) {
                    // This screen has no code to delete or share a word, so it shows neither icon.
                    @Override
                    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.itemView.findViewById(R.id.ivDeleteItemVocabList).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.ivShareItemVocabList).setVisibility(View.GONE);
                    }
                });
                break;
        }
    }
    /**
     * Returns a new empty list whenever the input is null or empty, so callers never receive null
     * and step 2 can check the size directly.
     */
    private ArrayList<Vocabulary_Data> getFilteredData(int step, ArrayList<Vocabulary_Data> vocabData){

        ArrayList<Vocabulary_Data> temp_vocabData = new ArrayList<>();

        switch (step) {
            case 0:
                // Until the first vocabulary response fills topicWiseData, step 0 yields an empty
                // list in either mode.
                if(topicWiseData != null && topicWiseData.size() != 0) {
                    if(vocabData != null && vocabData.size() != 0) {
                        // In topic mode the list is looked up again by current_topic_id, so the
                        // argument only decides whether there is anything to show.
                        if(curType.equals("topic"))
                            temp_vocabData = topicWiseData.get(current_topic_id);
                        else
                            temp_vocabData = vocabData;
                    }
                }
                break;
            case 1:
                if(vocabData != null && vocabData.size() != 0) {
                    if(search.equals("") || search.isEmpty()) {
                        temp_vocabData = vocabData;
                    }
                    else{
                        // A word is kept when its word, word type or translation contains the
                        // search text; searching "noun" keeps every word whose type is "Noun",
                        // whatever its spelling.
                        for (int i = 0; i < vocabData.size(); i++) {
                            Vocabulary_Data classData = vocabData.get(i);
                            if (classData.getWord_name().toLowerCase().contains(search) || classData.getWord_type().toLowerCase().contains(search) || classData.getTranslation_meaning().toLowerCase().contains(search)) {
                                temp_vocabData.add(classData);
                            }
                        }
                    }
                }
                break;
        }

        return temp_vocabData;
    }



    /**
     * btn_type is the mode to redraw in once the response is parsed; Add_word passes curType so a
     * refresh keeps the current tab.
     */
    private void get_vocabulary_list(String btn_type)
    {
        progDialog.ProgressDialogStart();

        // The session query string from Preferences is appended after the student id on every
        // request this screen sends.
        Json jsonObjReq = new Json(API.VOCABULARY_LIST+"?student_id="+preferences.getStringData("student_id")+preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(String.valueOf(response));

                    try {

                        // Both collections are replaced before success is checked, so a failed or
                        // unparsable response leaves them empty without redrawing the list.
                        topicWiseData = new HashMap<>();
                        AllVocabList = new ArrayList<>();

                        boolean success = response.getBoolean("success");

                        if (success) {

                            JSONArray jsonArray = response.getJSONArray("result");

                            if(jsonArray.length() != 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Each result entry is a topic carrying its own words under
                                    // "vocabs"; a topic with no words still gets an empty list in
                                    // the map.
                                    String topic_id = jsonObject.getString("id");
                                    String topic_name = jsonObject.getString("name");
                                    JSONArray vocabData = jsonObject.getJSONArray("vocabs");

                                    ArrayList<Vocabulary_Data> tempDataByTopic = new ArrayList<>();

                                    if(vocabData.length() != 0)
                                    {
                                        for(int j = 0 ; j < vocabData.length() ; j++) {

                                            JSONObject data = vocabData.getJSONObject(j);
                                            String word_id = data.getString("id");
                                            String word_name = data.getString("word");
                                            String word_type = data.getString("wordtype");
                                            String copy_the_word = data.getString("copytheword");
                                            String phonetic_transcription = data.getString("phonetictranscription");
                                            String translation_meaning = data.getString("translationmeaning");
                                            String sentence_1 = data.getString("sentence1");
                                            String sentence_2 = data.getString("sentence2");
                                            String sentence_3 = data.getString("sentence3");
                                            String sentence_4 = data.getString("sentence4");

                                            // The first word of each non-empty topic, in server
                                            // order, sets the header letter, so the last such
                                            // topic in the response decides it.
                                            if(j==0)
                                                selected_text_alphabet.setText(String.valueOf(word_name.charAt(0)).toUpperCase());

                                            // org.json returns the text "null" for JSON null
                                            // values, so those four optional sentences are turned
                                            // into empty strings before they reach the dialog or
                                            // the CSV.
                                            if(sentence_1.equals("null"))
                                                sentence_1 = "";

                                            if(sentence_2.equals("null"))
                                                sentence_2 = "";

                                            if(sentence_3.equals("null"))
                                            sentence_3 = "";

                                            if(sentence_4.equals("null"))
                                            sentence_4 = "";

                                            // Separate objects go into the topic list and the A–Z
                                            // list, so a change made to one word object does not
                                            // show in the other list.
                                            tempDataByTopic.add(new Vocabulary_Data(word_id, word_name,word_type,copy_the_word,phonetic_transcription,translation_meaning,topic_id,topic_name,sentence_1,sentence_2,sentence_3,sentence_4,false));
                                            AllVocabList.add(new Vocabulary_Data(word_id, word_name,word_type,copy_the_word,phonetic_transcription,translation_meaning,topic_id,topic_name,sentence_1,sentence_2,sentence_3,sentence_4,false));
                                        }

                                        // Each topic's list is sorted once here; the A–Z list is
                                        // sorted after all topics have been read.
                                        Collections.sort(tempDataByTopic, (o1, o2) -> o1.getWord_name().compareToIgnoreCase(o2.getWord_name()));
                                    }

                                    topicWiseData.put(topic_id,tempDataByTopic);

                                }


                                Collections.sort(AllVocabList, (o1, o2) -> o1.getWord_name().compareToIgnoreCase(o2.getWord_name()));
                                // Redraws only when at least one topic came back; an empty result
                                // leaves the previous adapter in place and shows the toast
                                // instead.
                                changeRecyclerData(btn_type);
                            }
                            else
                                Toast.makeText(Vocabulary.this, "First create a topic and add vocabulary to view here.", Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(error);
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                }
        );

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Unlike the vocabulary request, this one shows no progress dialog, and it never redraws the
     * word list itself.
     */
    private void get_topic_list(int position_clicked)
    {
        Json jsonObjReq = new Json(API.TOPIC_LIST_VOCABULARY+"?student_id="+preferences.getStringData("student_id")+preferences.getSessionGet(),
                response -> {
                    Timber.d(String.valueOf(response));

                    try {

                        // Both lists are rebuilt from scratch on each response, so a renamed or
                        // added topic appears without duplicates.
                        topicids = new ArrayList<>();
                        topicnames = new ArrayList<>();

                        boolean success = response.getBoolean("success");

                        if (success) {

                            JSONArray jsonArray = response.getJSONArray("result");

                            if(jsonArray.length() != 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String topic_id = jsonObject.getString("id");
                                    String topic_name = jsonObject.getString("name");

                                    topicids.add(topic_id);
                                    topicnames.add(topic_name);
                                }

                                // position_clicked must index into the returned topics; that topic
                                // becomes current and is the one highlighted by the adapter.
                                current_topic_position = position_clicked;
                                current_topic_id = topicids.get(position_clicked);

                                // The word dialog receives the same names and ids, so the topics
                                // it offers match the strip shown here.
                                customDialog.setTopics(topicnames,topicids);

                                topic_recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
                                // The first callback opens the topic dialog filled with that
                                // topic's name and id for renaming; the second makes the topic
                                // current and redraws in topic mode.
                                topic_recycler.setAdapter(new Topic_adapter(this, topicnames, topicids, position_clicked, position -> customDialog.show_AddTopicInVocabDialog(topicnames.get(position), topicids.get(position), dialogListener), (topic_id, position) -> {
                                    current_topic_id = topic_id;
                                    current_topic_position = position;
                                    changeRecyclerData("topic");
                                }));

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
        );

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * An empty wordId adds a new word; any other value is sent as wordid to the same endpoint to
     * update that word.
     */
    final void Add_word(String word, String word_type, String copy_the_word, String phonetic, String translationMeaning, String sentence1,
                        String sentence2, String sentence3, String sentence4, final String topicId, String wordId, Dialog dialogTopic) {

        progDialog.ProgressDialogStart();

        String url;

        // Every user-entered field goes through Uri.encode, while student id and topic id are
        // appended as they are.
        if(wordId.equals(""))
            url = API.ADD_WORD +"?student_id="+preferences.getStringData("student_id")+"&word="+Uri.encode(word)+"&wordtype="+Uri.encode(word_type)+"&copytheword="+Uri.encode(copy_the_word)+"&phonetictranscription="+Uri.encode(phonetic)+"&translationmeaning="+Uri.encode(translationMeaning)+"&sentence1="+Uri.encode(sentence1)+"&sentence2="+Uri.encode(sentence2)+"&sentence3="+Uri.encode(sentence3)+"&sentence4="+Uri.encode(sentence4)+"&topicid="+topicId;
        else
            url = API.ADD_WORD +"?student_id="+preferences.getStringData("student_id")+"&word="+Uri.encode(word)+"&wordtype="+Uri.encode(word_type)+"&copytheword="+Uri.encode(copy_the_word)+"&phonetictranscription="+Uri.encode(phonetic)+"&translationmeaning="+Uri.encode(translationMeaning)+"&sentence1="+Uri.encode(sentence1)+"&sentence2="+Uri.encode(sentence2)+"&sentence3="+Uri.encode(sentence3)+"&sentence4="+Uri.encode(sentence4)+"&topicid="+topicId+"&wordid="+wordId;

        // Uri.encode already turns spaces into %20, so this pass only reaches spaces in the
        // unencoded parts: the base URL, the student id and the topic id.
        if(url.contains(" "))
            url = url.replaceAll(" ", "%20");

        Json jsonObjReq = new Json(url+preferences.getSessionGet(),
                response -> {
            progDialog.ProgressDialogStop();
            Timber.d(String.valueOf(response));

            try {

                boolean success = response.getBoolean("success");

                if (success) {

                    // The dialog closes only on success; on a failure it stays open with the
                    // server's message, so the student can correct the entry and save again.
                    dialogTopic.dismiss();

                    // In A–Z mode no topic is reselected; the refresh below redraws the A–Z list.
                    if(curType.equalsIgnoreCase("topic")) {

                        // Reselect the word's topic once the list has been refreshed, its row
                        // scrolled into view and laid out first.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // An empty topicId skips the reselect and leaves the current topic
                                // as it was.
                                if (!topicId.isEmpty()) {
                                    int position = topicids.indexOf(topicId);
                                    topic_recycler.scrollToPosition(position);
                                    // performClick on the row runs its click handler as a tap
                                    // would, so the topic strip and the word list follow the
                                    // word's topic.
                                    topic_recycler.post(() -> Objects.requireNonNull(topic_recycler.findViewHolderForAdapterPosition(position)).itemView.performClick());
                                }
                            }
                        }, 100);

                    }

                    // Reloads every word from the server and redraws in the current mode, so the
                    // new or edited word shows up in its sorted place.
                    get_vocabulary_list(curType);

                    Toast.makeText(Vocabulary.this, "Word added successfully", Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(Vocabulary.this, response.getString("message"), Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * A non-empty topicId renames that topic; an empty one creates a new topic with the given
     * name.
     */
    final void Add_topic(String topicName,Dialog dialogTopic,String topicId) {

        progDialog.ProgressDialogStart();

        if(!topicId.equalsIgnoreCase(""))
        {
            // Only the name is encoded; student id and topic id go into the query as they are.
            Json jsonObjReq = new Json(API.ADD_TOPIC +"?student_id="+preferences.getStringData("student_id")+"&topicid="+topicId+"&name="+Uri.encode(topicName)+preferences.getSessionGet(),
                    response -> {
                progDialog.ProgressDialogStop();
                Timber.d(String.valueOf(response));

                // The response is not checked for a success flag; any reply closes the dialog and
                // reloads the topic list.
                dialogTopic.dismiss();

                // Reloading keeps the current position highlighted, so an added topic does not
                // take the selection.
                get_topic_list(current_topic_position);

                Toast.makeText(Vocabulary.this, "Topic updated successfully", Toast.LENGTH_SHORT).show();
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error);
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        else
        {
            Json jsonObjReq = new Json(API.ADD_TOPIC +"?student_id="+preferences.getStringData("student_id")+"&name="+Uri.encode(topicName)+preferences.getSessionGet(),
                    response -> {
                progDialog.ProgressDialogStop();
                Timber.d(String.valueOf(response));

                dialogTopic.dismiss();

                get_topic_list(current_topic_position);

                Toast.makeText(Vocabulary.this, "Topic added successfully", Toast.LENGTH_SHORT).show();
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error);
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Checks that folder exists before creating it; success stays false when the folder was
     * already there.
     */
    public void exportEmailInCSV() throws IOException {

        boolean success = false;

        // The leading dot makes a hidden folder. mkdirs creates the ".IEUK" parent too.
        File folder = new File(Environment.getExternalStorageDirectory() + "/.IEUK/Vocabulary");

        if (!folder.exists()) {
            success = folder.mkdirs();
        }

        System.out.println("" + success);

        // The name ends in the current Unix time in seconds, so a time of 1234 s gives
        // Vocabulary1234.csv, and two exports in the same second share one name.
        final String filename = folder.toString() + "/" + "Vocabulary" + System.currentTimeMillis() / 1000 + ".csv";

        getString(R.string.app_name);

        progDialog.ProgressDialogStart();

        // Created without a Looper argument, this Handler is bound to the thread calling this
        // method, the main thread here, so shareFile and startActivity run on the UI thread after
        // writing ends.
        Handler h = new Handler() {
            public void handleMessage(Message msg) {
                shareFile(filename);
                progDialog.ProgressDialogStop();
            }
        };

        // File writing runs off the UI thread; the main thread learns it has finished only through
        // the Handler message.
        Thread t = new Thread() {
            public void run() {
                try {
                    FileWriter fw = new FileWriter(filename);

                    // Ten header columns, in the same order as the fields written for each row
                    // below.
                    fw.append("Topic");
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
                    fw.append('\n');

                    // Rows come from tempVocabData, the list on screen, so a search narrows the
                    // export to the matching words in sorted order.
                    if (tempVocabData != null && tempVocabData.size() > 0) {
                        for (int i = 0; i < tempVocabData.size(); i++) {
                            // Each value passes through Utils.csvField before it is written, and
                            // the commas and newlines between values are added here.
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

                    fw.close();
                } catch (Exception e) {
                }
                // The message is sent whether or not writing succeeded; shareFile only offers the
                // file when it exists on disk.
                h.sendEmptyMessage(0);
                progDialog.ProgressDialogStop();
            }
        };
        t.start();
    }

    /**
     * Offers the CSV to any app that accepts a single sent text stream, through a chooser titled
     * with the file name.
     */
    private void shareFile(String filename) {

        File f = new File(filename);
        Intent share = new Intent(Intent.ACTION_SEND);

        // If no file was written, nothing is shared and no message is shown.
        if (new File(filename).exists()) {
            share.setType("text/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
            share.putExtra(Intent.EXTRA_SUBJECT, "File Share: " + f.getName());
            share.putExtra(Intent.EXTRA_TEXT, "Vocabulary File Share: " + f.getName());
            startActivity(Intent.createChooser(share, f.getName()));
        }
    }

    private void allowPermission() {

        // Both storage permissions must already be granted; otherwise both are requested
        // together under request code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            permission = true;
            try {

                // Default VM policy so the file:// share URI is allowed.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Exports only when the list on screen has at least one word; an empty search
                // result or topic gives the toast instead.
                if (tempVocabData != null && tempVocabData.size() > 0) {
                    exportEmailInCSV();
                } else {
                    Toast.makeText(this, "You don't have any vocabulary to share.", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // A grant retries by clicking the share button again, which re-checks both
                // permissions before exporting.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    share_note.performClick();
                } else {
                    // shouldShowRequestPermissionRationale is false after the user chose not to be
                    // asked again, so that case goes to the settings alert instead of repeating a
                    // request that would be refused at once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    else
                        showPermissionsAlert();
                }
                break;
        }
    }

    /**
     * Shown only when the permissions cannot be requested again from the app; its OK button hands
     * off to CameraUtils.openSettings so the user can grant them there.
     */
    private void showPermissionsAlert() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Permissions required!")
                .setMessage("Sharing vocabulary needs storage permission, please. Grant them in settings.")
                .setPositiveButton("OK", (dialog, which) -> CameraUtils.openSettings(Vocabulary.this)).show();
    }

}
