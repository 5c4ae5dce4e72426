/*
 * Lists the answer strings of a reading blanks exercise in one of two layouts chosen by fr. With
 * fr equal to 1, each row uses the total layout and pos acts as a group size: a row whose 1-based
 * index is a multiple of pos shows its text on the left, and other rows show it on the right. With
 * any other fr, the single layout is used and pos is the selected index, with -1 meaning none.
 * Every tap reports the position, the text and fr to OnChangeListener; only when fr is 0 does a
 * tap also move the selection and redraw the list.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.OnChangeListener;
import com.melsaro.R;

import java.util.ArrayList;

public class Reading_total_blanks_adapter extends RecyclerView.Adapter<Reading_total_blanks_adapter.MyviewHolder>
{
    ArrayList<String> ans_data;
    Context context;
    /**
     * pos means a group size when fr is 1 and a selected index otherwise; fr never changes after
     * construction.
     */
    int pos,fr;
    OnChangeListener changeListener;
    public Reading_total_blanks_adapter(ArrayList<String> ans_data,Context context,int pos,int fr,OnChangeListener changeListener)
    {
        this.ans_data=ans_data;
        this.context=context;
        this.pos=pos;
        this.fr=fr;
        this.changeListener=changeListener;
    }
    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.reading_total_blanks_adapter,parent,false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position)
    {
        // anse is the same list object as ans_data, not a copy.
        ArrayList<String> anse=ans_data;
        if(fr==1)
        {
            // Both layouts exist in every row, so each bind shows one and hides the other to reset
            // recycled holders.
            holder.total.setVisibility(View.VISIBLE);
            holder.single.setVisibility(View.GONE);
            // For example, with pos 3, positions 2, 5 and 8 go left and positions 0, 1, 3 and 4 go
            // right; pos must not be 0 here, because modulo by zero throws ArithmeticException.
            if((position+1)%pos==0)
            {
                holder.lftview.setVisibility(View.VISIBLE);
                holder.rtview.setVisibility(View.GONE);
                holder.ltxt.setText(anse.get(position));
            }
            else
            {
                holder.lftview.setVisibility(View.GONE);
                holder.rtview.setVisibility(View.VISIBLE);
                holder.rtxt.setText(anse.get(position));
            }
        }
        else
        {
            holder.total.setVisibility(View.GONE);
            holder.single.setVisibility(View.VISIBLE);
            // With a selection, the selected row is gray with white text and the others are white
            // with black text; pos -1 leaves every row white with black text.
            if(pos!=-1)
            {
                if(pos==position)
                {
                    holder.cardText.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                    holder.txt.setTextColor(context.getResources().getColor(R.color.white));
                }
                else
                {
                    holder.cardText.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.txt.setTextColor(context.getResources().getColor(android.R.color.black));
                }
            }
            else
            {
                holder.cardText.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                holder.txt.setTextColor(context.getResources().getColor(android.R.color.black));
            }
            holder.txt.setText(anse.get(position));
        }
        // The listener always runs first. Selection moves only when fr is 0, so any other value
        // other than 1 keeps the single layout but does not move the highlight on tap.
        holder.itemView.setOnClickListener(v->{
            changeListener.change(position,anse.get(position),fr);
            if(fr==0)
            {
                pos=position;
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return ans_data.size();
    }
    public class MyviewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout total,single;
        ConstraintLayout lftview,rtview;
        TextView ltxt,rtxt,txt;
        CardView cardText;
        public MyviewHolder(@NonNull View itemView)
        {
            super(itemView);
            total=itemView.findViewById(R.id.totalLay);
            single=itemView.findViewById(R.id.singleLay);
            lftview=itemView.findViewById(R.id.leftCons);
            rtview=itemView.findViewById(R.id.rightCons);
            rtxt=itemView.findViewById(R.id.rtopTxt);
            ltxt=itemView.findViewById(R.id.ltopTxt);
            cardText=itemView.findViewById(R.id.cardtxt);
            txt=itemView.findViewById(R.id.txt);
        }
    }

}
