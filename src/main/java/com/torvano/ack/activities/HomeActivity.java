/*
 * Shows the home screen: a grid of section tiles inflated into the inherited content frame, plus
 * count badges for news, events, promotions and notifications. Within each tile, the image view
 * and the text view open the same screen. The badges change only in onMessageEvent, which receives
 * IdCounts events on the main thread while the activity is registered with the default EventBus
 * between onStart and onStop. When created is set, onResume calls refreshCounts, which starts
 * GetCountService after onStart has already subscribed. The store tiles open a dialog instead of a
 * screen.
 */
package com.torvano.ack.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.IdCounts;

import com.torvano.ack.R;
import com.torvano.ack.service.GetCountService;
import com.torvano.ack.utils.ActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    /**
     * Looked up in onCreate, which runs before onStart registers for events, so they are assigned
     * before any event can reach onMessageEvent.
     */
    TextView newsCountView;
    TextView eventCountView;
    TextView promotionCountView;

    /**
     * Only starts GetCountService; the badges are never written here, only in onMessageEvent.
     */
    private void refreshCounts(){
        GetCountService.start(this);
    }



    // Vvvvvvv- - - - - - - - - - - C  O  M  I  N  G - - - - - - - - - -vvvvvvvvv //
    private void showComingSoonDialog(){
        // Builds a new dialog on every call; its only button dismisses it and nothing else
        // happens.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( R.string.coming_soon );
        builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    // ^^^^^^^-- - - - - - - - - - C  O  M  I  N  G - - - - - - - - - --^^^^^^^^^ //

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Marks this instance as created, so onResume refreshes counts instead of relaunching
        // itself.
        created=true;
        // Adds the home layout under the inherited contentFrame rather than replacing the window
        // content, so the inherited header views used below are still reachable.
        getLayoutInflater().inflate(R.layout.activity_home, contentFrame);


        ActivityHelper.setup( this );

        pageTitle.setText( R.string.page_title_home );
        // GONE rather than INVISIBLE, so the hidden back button also takes no space.
        backButton.setVisibility( View.GONE );

        // The notification area is shown and opens NotificationsActivity; its count text is filled
        // in onMessageEvent.
        notificationFrame.setVisibility( View.VISIBLE );
        notificationFrame.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this, NotificationsActivity.class ));
            }
        });

        // Colours the home entry with the active colour to mark the current screen.
        homeButton.setTextColor( getResources().getColor( R.color.lang_active ));

        // Vvvvvvvvvvvvvvvvvvvvvvvvvvv-  F R O N T   P A G E   L I S T S -vvvvvvvvvvvvvvvvvvvvvvvvvvv //

        newsCountView =(TextView) findViewById( R.id.newsIDCount );
        eventCountView =(TextView) findViewById( R.id.eventIDCount );
        promotionCountView =(TextView) findViewById( R.id.promotionIDCount );

        // Each section has an image view (im_) and a text view (t_) with identical listeners, so a
        // destination change must be made to both of the pair.
        findViewById( R.id.im_news ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity(new Intent(HomeActivity.this, NewsActivity.class));
            }
        });

        findViewById( R.id.t_news ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , NewsActivity.class ));
            }
        });

        findViewById( R.id.im_cal ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , EventCalendarActivity.class));
            }
        });

        findViewById( R.id.t_cal ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent(HomeActivity.this , EventCalendarActivity.class));
            }
        });

        // Both store views show the coming-soon dialog instead of starting an activity.
        findViewById( R.id.im_store ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                showComingSoonDialog();
            }
        });

        findViewById( R.id.t_store ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                showComingSoonDialog();
            }
        });

        findViewById( R.id.im_number ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , StudentLifeActivity.class));
            }
        });

        findViewById( R.id.t_number ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , StudentLifeActivity.class));
            }
        });


        findViewById( R.id.im_links ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , WebLinksActivity.class));
            }
        });

        findViewById( R.id.t_links ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , WebLinksActivity.class));
            }
        });


        findViewById( R.id.im_about ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , AboutUS_2_Activity.class));
            }
        });
        findViewById( R.id.t_about ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , AboutUS_2_Activity.class));
            }
        });

        findViewById( R.id.im_contact ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , MapWebActivity.class));
            }
        });
        findViewById( R.id.t_contact ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( HomeActivity.this , MapWebActivity.class));
            }
        });

        // The map pair shares one listener field, which is initialised when the activity object is
        // constructed and so exists before onCreate runs.
        findViewById( R.id.im_map ).setOnClickListener( mapClickListener );

        findViewById( R.id.t_map ).setOnClickListener( mapClickListener );



        findViewById( R.id.t_promo ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                startActivity( new Intent( HomeActivity.this , AnnouncementActivity.class));
            }
        });

        findViewById( R.id.im_promo ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                startActivity( new Intent( HomeActivity.this , AnnouncementActivity.class));
            }
        });

        // ^^^^^^^^^^^^^^^^^^^^^^^^^^^-  F R O N T   P A G E   L I S T S -^^^^^^^^^^^^^^^^^^^^^^^^^^^ //

    }


     /* Map click listener */

        View.OnClickListener mapClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HomeActivity.this, MapCatActivity.class));

            }
        };

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, which the setVisibility and
     * setText calls below need.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( IdCounts idCounts ) {

        try {
            // A null event, or one whose timestamp is -1, leaves every badge unchanged.
            if ( idCounts != null && idCounts.getTimestamp() != -1 ) {


                // A badge shows only for a count above zero. INVISIBLE rather than GONE keeps its
                // space, and its text is still set below: news 0 gives a hidden badge holding "0",
                // news 3 a visible "3".
                if( idCounts.getNewsIdCount()>0 )
                    newsCountView.setVisibility(View.VISIBLE);
                else
                    newsCountView.setVisibility(View.INVISIBLE);

                if( idCounts.getPromotionIdCount()>0 )
                    promotionCountView.setVisibility(View.VISIBLE);
                else
                    promotionCountView.setVisibility(View.INVISIBLE);

                if( idCounts.getEventIdCount()>0 )
                    eventCountView .setVisibility(View.VISIBLE);
                else
                    eventCountView .setVisibility(View.INVISIBLE);


                if( idCounts.getNotificationIdCount()>0 )
                    notificationCount.setVisibility(View.VISIBLE);
                else
                    notificationCount.setVisibility(View.INVISIBLE);

                newsCountView.setText( String.valueOf( idCounts.getNewsIdCount()));
                eventCountView .setText( String.valueOf( idCounts.getEventIdCount()));
                promotionCountView.setText( String.valueOf( idCounts.getPromotionIdCount()));
                notificationCount.setText( String.valueOf( idCounts.getNotificationIdCount()));


            }
        } catch ( Exception e ) {
            // Any exception while updating is printed, and the updates after the failing one are
            // skipped.
            e.printStackTrace();
        }

    }

    /**
     * Defaults to false, is set to true in onCreate and is read in onResume.
     */
    boolean created;

    @Override
    protected void onResume() {
        super.onResume();
        // Restart the activity unless it was freshly created, otherwise refresh the counters
        if(!created){
            // Relaunches with the launching intent, so the new instance gets the same extras once
            // finish removes this one.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        else {
            refreshCounts();
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits delivery to the visible period;
        // onResume follows onStart, so the subscription exists before refreshCounts runs.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister( this );
    }

}
