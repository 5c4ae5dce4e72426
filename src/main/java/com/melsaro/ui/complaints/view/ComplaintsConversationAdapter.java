/*
 * Shows a complaint's comment thread as a chat, with sent and received messages in separate
 * layouts. getItemViewType maps each message's sender to one of two type codes. onCreateViewHolder
 * inflates the matching layout and holder class for that code. onBindViewHolder switches on the
 * same code to cast the holder and call its bind. Each holder sets the comment text and shows the
 * updated time only when it is present and can be parsed.
 */
package com.melsaro.ui.complaints.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.ui.complaints.data.ComplaintsConversationModel;

import java.util.List;

public class ComplaintsConversationAdapter extends RecyclerView.Adapter {
    private List<ComplaintsConversationModel> mMessageList;

    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; all three
     * must agree on them.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    public ComplaintsConversationAdapter(Context context, List<ComplaintsConversationModel> messageList) {
        mMessageList = messageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    // Determines the appropriate ViewType according to the sender of the message.
    @Override
    public int getItemViewType(int position) {
        ComplaintsConversationModel message = mMessageList.get(position);

        // The sender value is lower-cased before the comparison, so "Person" and "PERSON" also
        // count as sent.
        if (message.getIs_submitted_by().toLowerCase().equals("person")) {
            // Submitted by the person: shown as a sent message
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            // Submitted by anyone else: shown as a received message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Each type code has its own layout and holder class, and the cast in onBindViewHolder
        // relies on this pairing.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_complaints_comments_send, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_complaints_comments_recive, parent, false);
            return new ReceivedMessageHolder(view);
        }

        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComplaintsConversationModel message = mMessageList.get(position);

        // The holder's view type was fixed when onCreateViewHolder built it, so type 1 always
        // reaches a SentMessageHolder and type 2 a ReceivedMessageHolder.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
        }
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.tvComments);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
        }

        /**
         * Sets the comment text. The time line is visible only when updated_time is non-empty and
         * parses as a long; otherwise it is gone.
         */
        void bind(ComplaintsConversationModel message) {
            messageText.setText(message.getComment());

            // Format the stored timestamp into a readable String.
            if (!message.getUpdated_time().isEmpty()){
                // Any exception while parsing or formatting, such as a non-numeric time string,
                // hides the time line instead of leaving stale text visible.
                try {
                    timeText.setVisibility(View.VISIBLE);
                    String date = Utils.getDateFromLong(Long.parseLong(message.getUpdated_time()), "EEE, dd MMM yyyy HH:mm a");
                    timeText.setText(date);
                }catch (Exception e){
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;

        /**
         * Looks up the same tvComments and tvTime ids as the sent holder, but inside the
         * received-message layout.
         */
        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.tvComments);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
        }

        void bind(ComplaintsConversationModel message) {
            messageText.setText(message.getComment());

            // Format the stored timestamp into a readable String.
            if (!message.getUpdated_time().isEmpty()){
                try {
                    timeText.setVisibility(View.VISIBLE);
                    // This pattern has a space before the comma, so received times read "Mon ,
                    // ..." while sent times read "Mon, ...".
                    String date = Utils.getDateFromLong(Long.parseLong(message.getUpdated_time()), "EEE , dd MMM yyyy HH:mm a");
                    timeText.setText(date);
                }catch (Exception e){
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }
}
