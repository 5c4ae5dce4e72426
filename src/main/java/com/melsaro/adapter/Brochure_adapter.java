/*
 * Lists courses, each with a brochure image and a framework image loaded from URLs with Picasso,
 * plus captions built from the course name. Tapping an image hands the matching document URL and
 * caption to the hosting context, which must implement Open_Brochure. When an image URL is empty,
 * nothing is loaded and a tap shows a toast instead.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.model.BrochuresModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Brochure_adapter  extends RecyclerView.Adapter<Brochure_adapter.Brochure_Viewholder>
{
    ArrayList<BrochuresModel>brochuresModelArrayList;
    Open_Brochure open_brochure;
    Context context;

    public  Brochure_adapter(Context context, ArrayList<BrochuresModel> brochuresModelArrayList)
    {
        this.context=context;
        // The context is cast to Open_Brochure, so it must implement that interface or the
        // constructor throws ClassCastException.
        this.open_brochure=(Open_Brochure)context;
        this.brochuresModelArrayList=brochuresModelArrayList;
    }

    @Override
    public Brochure_Viewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.brochure_item,parent,false);
        return new Brochure_Viewholder(view);
    }

    public class Brochure_Viewholder extends RecyclerView.ViewHolder
    {
        RoundedImageView brochureImage;
        RoundedImageView frameworkImage;
        TextView brochure_text,framework_text;
        public Brochure_Viewholder(View itemView)
        {
            super(itemView);
            brochureImage=itemView.findViewById(R.id.brochureImage);
            frameworkImage=itemView.findViewById(R.id.frameworkImage);
            brochure_text=itemView.findViewById(R.id.brochure_text);
            framework_text=itemView.findViewById(R.id.framework_text);
        }
    }

    @Override
    public void onBindViewHolder(Brochure_Viewholder holder, int position)
    {
        final BrochuresModel model=brochuresModelArrayList.get(position);

        // Both captions format the course name into string resources; the same text is passed as
        // the title when a document is opened.
        holder.brochure_text.setText(context.getString(R.string.brochure_txt,model.getCourse_name()));
        holder.framework_text.setText(context.getString(R.string.framework_txt,model.getCourse_name()));

        // Picasso rejects an empty path, so an empty URL skips loading and clears the view
        // instead.
        if(!model.getBrochure_image().equals(""))
        Picasso.get().load(model.getBrochure_image()).fit().into(holder.brochureImage);
        else
        {
            // Cancelling stops a load started for an earlier row that reused this holder from
            // filling the view later.
            Picasso.get().cancelRequest(holder.brochureImage);
            holder.brochureImage.setImageDrawable(null);
        }

        if(!model.getFramework_image().equals(""))
            Picasso.get().load(model.getFramework_image()).fit().into(holder.frameworkImage);
        else
        {
            Picasso.get().cancelRequest(holder.frameworkImage);
            holder.frameworkImage.setImageDrawable(null);
        }

        holder.brochureImage.setOnClickListener(V->
        {
            if(!model.getBrochure_image().equalsIgnoreCase(""))
            {
                // The image URL only decides whether a brochure exists; the value opened is
                // getBrochure, a separate field from the image.
                open_brochure.open_brochure_data(model.getBrochure(),context.getString(R.string.brochure_txt,model.getCourse_name()));
            }
            else
                Toast.makeText(context, "No brochures found...", Toast.LENGTH_SHORT).show();
        });

        holder.frameworkImage.setOnClickListener(V->
        {
            if(!model.getFramework_image().equalsIgnoreCase(""))
            {
                // Same check for the framework image, opening getFramework together with the
                // framework caption.
                open_brochure.open_brochure_data(model.getFramework(),context.getString(R.string.framework_txt,model.getCourse_name()));
            }
            else
                Toast.makeText(context, "No framework found...", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Callback to the host: url is the document to open and data is the caption text built in
     * onBindViewHolder.
     */
    public interface Open_Brochure {
        void open_brochure_data(String url, String data);
    }

    @Override
    public int getItemCount()
    {
        return brochuresModelArrayList.size();
    }
}
