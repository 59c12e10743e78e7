/*
 * Binds notifications into RecyclerView rows that show a title, a message and a formatted date,
 * and sets a per-row click handler. onCreateViewHolder inflates item_notification, and the holder
 * looks up its views once. onBindViewHolder then fills them for a position and forwards clicks to
 * the AdapterView.OnItemClickListener given to the constructor. The list is kept by reference, and
 * getItemCount reads its size on each call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvano.ack.R;
import app.model.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder>
{
    ArrayList<Notification> items;
    AdapterView.OnItemClickListener listener;

    public NotificationAdapter(ArrayList<Notification> items, Context context, AdapterView.OnItemClickListener listener)
    {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View parentView = inflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(parentView);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, final int position)
    {
        holder.nameView.setText(items.get(position).getTitle());

        holder.detailsView.setText(items.get(position).getMessage());

        // The date is parsed first with milliseconds and then, on failure, without them. Either
        // way it is shown with the UK-locale pattern d-M-yyyy h:mm a and upper-cased, so a time of
        // 14:05 reads 2:05 PM, and day and month have no leading zero.
        try
        {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).parse(items.get(position).getDate());

            SimpleDateFormat newDateFormat = new SimpleDateFormat("d-M-yyyy h:mm a", Locale.UK);

            holder.dateView.setText(newDateFormat.format(date).toUpperCase());
        }
        catch (Exception e) {
            e.printStackTrace();

            // Fall back to the format without milliseconds
            try
            {
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(items.get(position).getDate());

                SimpleDateFormat newDateFormat = new SimpleDateFormat("d-M-yyyy h:mm a", Locale.UK);

                holder.dateView.setText(newDateFormat.format(date).toUpperCase());
            }
            catch (ParseException e1) {
                e1.printStackTrace();
                // A recycled row must not keep the date of the notification it showed before.
                holder.dateView.setText("");
            }
        }



        // A new listener is attached on every bind and captures this bind's position. It passes
        // that position as both the position and the id, with null for the AdapterView and View
        // arguments.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, null, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder finds the parent, date, title and details views once, when it is created, so each
     * bind only sets values.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {
        TextView nameView, detailsView, dateView;
        View parentView;

        public NotificationHolder(View view) {
            super(view);

            parentView = view.findViewById(R.id.parent);
            dateView = (TextView) view.findViewById(R.id.date);
            nameView = (TextView) view.findViewById(R.id.text);
            detailsView = (TextView) view.findViewById(R.id.textDetails);
        }
    }

}
