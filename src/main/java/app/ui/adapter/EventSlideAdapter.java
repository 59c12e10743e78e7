/*
 * Supplies the pages of an auto-scrolling event slideshow, one page per event in the shared list.
 * instantiateItem builds each page from a layout. Picasso loads the event image from a fixed API
 * base address joined to the event's image path, the name goes through AppUtils.getLocalizedName,
 * and the display date and time come from the event. Tapping a page opens EventDetailsActivity
 * with the event id as "itemID" and stops the pager's auto-scroll.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.Event;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.torvano.ack.R;
import com.torvano.ack.activities.EventDetailsActivity;
import com.torvano.ack.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class EventSlideAdapter extends PagerAdapter {
    ArrayList<Event> events;
    Context context;
    AutoScrollViewPager viewPager;

    /**
     * The caller's list is kept by reference, not copied.
     */
    public EventSlideAdapter(Context context, AutoScrollViewPager viewPager, ArrayList<Event> events) {
        this.context = context;
        this.events = events;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Read from the shared list on each call, so the pager sees changes to the list only when
        // it next asks, for example after notifyDataSetChanged.
        return this.events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity decides the match.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        View itemView = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_event_slide_show_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.myimage);
        TextView txtName = (TextView) itemView.findViewById(R.id.mtitle);
        TextView txtDate = (TextView) itemView.findViewById(R.id.mdate);
        TextView txtTime = (TextView) itemView.findViewById(R.id.mtime);
        try {
            // The image path is appended as it is, with no separator added. Any exception while
            // building the request is caught, so the page still gets its text.
            RequestCreator requestCreator = Picasso.get().load("https://mob.college.example/APIV2" + this.events.get(position).getImage());
            requestCreator.placeholder(R.drawable.shape_test_image);
            requestCreator.error(R.drawable.shape_test_image);
            requestCreator.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtName.setText(AppUtils.getLocalizedName(this.events.get(position).getName(), this.events.get(position).getNameAr()));
        txtDate.setText(this.events.get(position).getDisplayDate());
        txtTime.setText(this.events.get(position).getDisplayTime());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventSlideAdapter.this.context, EventDetailsActivity.class);
                // position is fixed when the page is made, but the list is read at tap time.
                intent.putExtra("itemID", EventSlideAdapter.this.events.get(position).getEventId());
                EventSlideAdapter.this.context.startActivity(intent);
                EventSlideAdapter.this.viewPager.stopAutoScroll();
            }
        });
        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
