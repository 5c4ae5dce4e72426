/*
 * Shows notes in a RecyclerView, one item_notes_list row per Note_model, filling in title,
 * description, topic, task and skill text. Taps on a row's edit, delete and view-description icons
 * hand that row's Note_model to the Edit_note callback given at construction. The adapter never
 * changes the list itself, so the callback owner must update the list and notify the adapter. Rows
 * alternate between two background colours by position.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Edit_note;
import com.melsaro.R;
import com.melsaro.model.Note_model;

import java.util.ArrayList;

public class Notes_Adapter extends RecyclerView.Adapter<Notes_Adapter.MyViewHolder> {
Context                  Context;
Edit_note                edit_note;
/**
 * Held by reference as passed in, so later changes the caller makes to this list show up once the
 * adapter is notified.
 */
ArrayList<Note_model> Notes;

    public Notes_Adapter(Context Context, ArrayList<Note_model> Notes,Edit_note edit_note) {
    this.Context = Context;
    this.Notes = Notes;
    this.edit_note=edit_note;
}

    @NonNull
@Override
public Notes_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notes_list, parent, false);
        return new Notes_Adapter.MyViewHolder(view);
        }

@Override
public void onBindViewHolder(@NonNull Notes_Adapter.MyViewHolder holder, int position) {

        // Final so that the three click listeners below capture this row's note; rebinding the
        // holder to another position replaces all three listeners.
        final Note_model note_model = Notes.get(position);

        holder.txtTitle.setText(note_model.getTitle());
        holder.txtDescription.setText(note_model.getDescription());
        holder.txtTopic.setText(note_model.getTopic_name());
        holder.txtTask.setText(note_model.getTask_name());
        holder.txtSkill.setText(note_model.getSkill_name());
        holder.imgEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_note.edit_note(note_model);
            }
        });
        // Even positions (0, 2, 4) get light_white_assessment and odd ones get white, which
        // stripes the list; both branches set a colour so a recycled holder never keeps another
        // row's shade.
        if (position % 2 == 0) {
            holder.linMainNoteList.setBackgroundColor(Context.getResources().getColor(R.color.light_white_assessment));
        } else {
            holder.linMainNoteList.setBackgroundColor(Context.getResources().getColor(R.color.white));
        }
        holder.imgDeleteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                edit_note.delete_note(note_model);
            }
        });
        holder.imgViewDescription.setOnClickListener(view -> {
            edit_note.view_description(note_model);
        });
        }

  private void Share_note_details(Note_model note_model) {
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Title : " +note_model.getTitle() + "\n" + "Description : " + note_model.getDescription());
    sharingIntent.setType("text/plain");
    Context.startActivity(Intent.createChooser(sharingIntent, "Select app to share note"));
  }

@Override
public int getItemCount() {
        return Notes.size();
        }

/**
 * Returning the position makes every row its own view type, so RecyclerView only reuses a holder
 * for the same position and inflates a fresh row for each new position.
 */
@Override
public int getItemViewType(int position) {
        return position;
        }

public class MyViewHolder extends RecyclerView.ViewHolder {

    LinearLayout linMainNoteList;
    TextView     txtTitle, txtDescription, txtTopic, txtTask, txtSkill;
    ImageView imgDeleteNote,imgViewDescription,imgEditNote;
    public MyViewHolder(View view) {
        super(view);

        // Child views are looked up once per holder here, so binding only sets text and listeners.
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTopic = (TextView) view.findViewById(R.id.txtTopic);
        txtTask = (TextView) view.findViewById(R.id.txtTask);
        txtSkill = (TextView) view.findViewById(R.id.txtSkill);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        linMainNoteList = (LinearLayout) view.findViewById(R.id.linMainNoteList);
        imgDeleteNote = (ImageView) view.findViewById(R.id.imgDeleteNote);
        imgViewDescription = (ImageView) view.findViewById(R.id.imgViewDescription);
        imgEditNote = (ImageView) view.findViewById(R.id.imgEditNote);
    }
}
}
