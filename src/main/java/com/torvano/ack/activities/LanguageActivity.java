/*
 * Shows the language picker, and each of its two buttons passes a language code, "en" or "ar", to
 * AppUtils.changeLanguage with this activity as context.
 */
package com.torvano.ack.activities;

import android.os.Bundle;
import android.view.View;

import com.torvano.ack.R;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;

public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_language );

        ActivityHelper.setup( this );

        // This activity only picks the code; any switching is done by AppUtils.changeLanguage.
        findViewById( R.id.lang_en ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                AppUtils.changeLanguage( LanguageActivity.this, "en" );
            }
        } );

        findViewById( R.id.lang_ar ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                AppUtils.changeLanguage( LanguageActivity.this, "ar" );
            }
        } );



    }



}
