package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.ack.activities.LanguageActivity;
import com.torvano.ack.activities.NewsActivity;
import com.torvano.ack.activities.WebLinksActivity;

import org.junit.After;
import org.junit.Test;

public class LanguageTest extends AppHost {

    /** Clicks the language screen's button, follows its restart and gives the stored default. */
    private static String choose(int button) {
        LanguageActivity lang = launch(LanguageActivity.class);
        lang.findViewById(button).performClick();
        assertTrue(lang.isFinishing());
        Intent restart = started(lang);
        assertEquals(lang.getIntent(), restart);
        launch(LanguageActivity.class, restart);
        return prefs().getString("LanguageDefault", null);
    }

    /** The text of the view in the first row of the list, once the list is filled. */
    private static String firstRow(ListView list, int view) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return ((TextView) list.getChildAt(0).findViewById(view)).getText().toString();
    }

    /** Opens the news list, checks its direction and gives its first row's title. */
    private static String firstNewsTitle(int direction) {
        NewsActivity news = launch(NewsActivity.class);
        assertEquals(direction, news.getWindow().getDecorView().getLayoutDirection());
        return firstRow(news.findViewById(R.id.listViewNews), R.id.list_item_news_text);
    }

    /**
     * Robolectric resets the resources between tests, but not AppUtils' language, which only the
     * next screen's set-up reads again: leave the app in English for the tests after this one.
     */
    @After
    public void backToEnglish() {
        choose(R.id.lang_en);
    }

    @Test
    public void languageScreenSwitchesTheListsToArabicAndBack() {
        assertEquals("ar", choose(R.id.lang_ar));
        assertEquals("حفل التخرج الشتوي", firstNewsTitle(View.LAYOUT_DIRECTION_RTL));
        assertEquals("en", choose(R.id.lang_en));
        assertEquals("Winter Graduation Ceremony", firstNewsTitle(View.LAYOUT_DIRECTION_LTR));
    }

    @Test
    public void drawerLanguageButtonRestartsTheScreenInArabic() {
        WebLinksActivity links = launch(WebLinksActivity.class);
        assertEquals("Student Portal", firstRow(links.findViewById(R.id.listView_weblinks), R.id.web_link_name));
        links.findViewById(R.id.goto_specific_language).performClick();
        assertTrue(links.isFinishing());
        Intent restart = started(links);
        assertEquals(links.getIntent(), restart);
        assertEquals("ar", prefs().getString("LanguageDefault", null));

        ListView list = launch(WebLinksActivity.class, restart).findViewById(R.id.listView_weblinks);
        assertEquals("بوابة الطالب", firstRow(list, R.id.web_link_name));
        assertEquals("الدرجات والجداول والتسجيل", firstRow(list, R.id.web_link_desc));
        assertEquals(View.LAYOUT_DIRECTION_RTL, list.getRootView().getLayoutDirection());
    }
}
