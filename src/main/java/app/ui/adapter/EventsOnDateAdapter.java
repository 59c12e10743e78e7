/*
 * Shows the events of one date as rows with a name, a city slot and a time, reusing row views
 * through a holder kept in the view tag. The name comes from AppUtils.getLocalizedName, which is
 * given both getName and getNameAr, and the time comes from the event's getDisplayTime.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.ack.R;
import com.torvano.ack.utils.AppUtils;
import app.model.Event;

import java.util.ArrayList;

public class EventsOnDateAdapter extends BaseAdapter
{

    ArrayList<Event> events;
    LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes the caller makes to it appear at the next redraw.
     */
    public EventsOnDateAdapter(ArrayList<Event> events, Context context)
    {
        this.events = events;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All three text views are set on every call, so a reused row never shows the previous event's
     * values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        EventHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_events_on_a_date, parent, false);
            holder = new EventHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.context_event_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.context_event_city);
            holder.timeView = (TextView) convertView.findViewById(R.id.context_event_time);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder) convertView.getTag();
        }

        holder.nameView.setText(AppUtils.getLocalizedName(events.get(position).getName(), events.get(position).getNameAr()));

        // The result of this comparison is not used
        events.get(position).getDate().equals(events.get(position).getEndDate());
        holder.cityView.setText("place");
        holder.timeView.setText(events.get(position).getDisplayTime());

        return convertView;
    }

    static class EventHolder
    {
        TextView nameView, cityView, timeView;
    }
}
