/*
 * Robolectric tests for the about-us, web links and campus map screens and for two web pages. The
 * class also holds the static list helpers that GalleryTest imports. loaded waits until a list has
 * its adapter, rowTexts draws every row through that adapter, and tap clicks a row the way a touch
 * would. Tests that need their own answers stop the shared stub server and put a MockWebServer on
 * the same port, restarting the stub in a finally block.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvano.ack.activities.AboutUS_2_Activity;
import com.torvano.ack.activities.MapCatActivity;
import com.torvano.ack.activities.MapListActivity;
import com.torvano.ack.activities.MapPhotoViewActivity;
import com.torvano.ack.activities.MapWebActivity;
import com.torvano.ack.activities.WebLinksActivity;
import com.torvano.ack.activities.YouTubeWebActivity;
import com.torvano.ack.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class InfoScreensTest extends AppHost {

    /** The list or grid with this id under root, once the app's call has given it its adapter. */
    static <T extends AdapterView<?>> T loaded(View root, int id) {
        // The generic cast in findViewById is unchecked, so a wrong view type fails where the
        // caller assigns the result.
        T list = root.findViewById(id);
        // The app sets the adapter only once its request has been answered, which is why callers
        // wait here before reading rows.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static <T extends AdapterView<?>> T loaded(Activity screen, int id) {
        return loaded(screen.getWindow().getDecorView(), id);
    }

    /** The text each row shows in its view textId, as the list's adapter draws the rows. */
    static List<String> rowTexts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    static void tap(AdapterView<?> list, int position) {
        // The position is passed as both position and id, so a listener that reads either gets the
        // same value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aboutUsShowsTheAboutEntryFirstAndTappingADepartmentShowsIt() {
        AboutUS_2_Activity about = launch(AboutUS_2_Activity.class);
        AdapterView<?> departments = loaded(about, R.id.list_view_about_us_departments);
        WebView description = about.findViewById(R.id.out_vision_descTTT);
        assertEquals("About Us", text(about, R.id.out_vision_title));
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("A private college offering degrees"));
        // The entry shown at the top is left out of the department list.
        assertEquals(Arrays.asList("\u2022 Admissions", "\u2022 Library"), rowTexts(departments, R.id.about_us_department_name));

        tap(departments, 1);
        assertEquals("Library", text(about, R.id.out_vision_title));
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Over 60,000 books and journals"));
        // After tapping Library it becomes the shown entry, and About Us takes its place in the
        // list.
        assertEquals(Arrays.asList("\u2022 Admissions", "\u2022 About Us"), rowTexts(departments, R.id.about_us_department_name));
    }

    private static String aboutEntry(String title) {
        // The JSON built for "Library" has Title Library and a Description paragraph "Library:
        // 100% #1".
        return "{\"Title\":\"" + title + "\",\"Description\":\"<p>" + title + ": 100% #1</p>\"}";
    }

    @Test
    public void aboutUsPicksTheFirstAboutTitleWhereverItIsAndTheFirstEntryWhenNoneIs() throws Exception {
        server.stop();
        MockWebServer api = new MockWebServer();
        try {
            // an entry with no fields at all, then the about names in other cases and places
            api.enqueue(new MockResponse().setBody("[{}," + aboutEntry("Library") + "," + aboutEntry("OUR VISION") + ","
                    + aboutEntry("About ACK") + "]"));
            // Enqueued answers are served in order, one per launch of the screen.
            api.enqueue(new MockResponse().setBody("[" + aboutEntry("Admissions") + "," + aboutEntry("Library") + "]"));
            api.start(PORT);

            AboutUS_2_Activity about = launch(AboutUS_2_Activity.class);
            AdapterView<?> departments = loaded(about, R.id.list_view_about_us_departments);
            assertEquals("OUR VISION", text(about, R.id.out_vision_title));
            // the text is passed whole, "%" and "#" too
            WebView description = about.findViewById(R.id.out_vision_descTTT);
            assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<body><p>OUR VISION: 100% #1</p></body>"));
            // The field-less entry still gets a row, showing only the bullet and spaces, and About
            // ACK stays in the list because only the chosen entry leaves it.
            assertEquals(Arrays.asList("\u2022  ", "\u2022 Library", "\u2022 About ACK"),
                    rowTexts(departments, R.id.about_us_department_name));

            about = launch(AboutUS_2_Activity.class);
            departments = loaded(about, R.id.list_view_about_us_departments);
            // With no about title among the entries, the first entry is shown and only the rest
            // are listed.
            assertEquals("Admissions", text(about, R.id.out_vision_title));
            assertEquals(Arrays.asList("\u2022 Library"), rowTexts(departments, R.id.about_us_department_name));
        } finally {
            api.shutdown();
            server = ApiServer.start(PORT);
        }
    }

    @Test
    public void webLinksOpenInTheBrowserWithHttpAddedOnlyWhenTheLinkHasNoScheme() {
        WebLinksActivity links = launch(WebLinksActivity.class);
        AdapterView<?> list = loaded(links, R.id.listView_weblinks);
        assertEquals(Arrays.asList("Student Portal", "E-Library", "Webmail"), rowTexts(list, R.id.web_link_name));
        // The link address is shown as stored, without a scheme.
        assertEquals("localhost:8089/portal", rowTexts(list, R.id.web_link_linkaddress).get(0));

        String[] opened = {"http://localhost:8089/portal", "http://library.campus.example", "https://mail.campus.example"};
        for (int i = 0; i < opened.length; i++) {
            tap(list, i);
            Intent browser = started(links);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse(opened[i]), browser.getData());
        }
    }

    @Test
    public void mapCategoriesOpenTheirTitledPlacesAndAPlaceOpensItsPhoto() {
        MapCatActivity map = launch(MapCatActivity.class);
        AdapterView<?> categories = loaded(map, R.id.gridview_gallery_videos);
        assertEquals(Arrays.asList("Buildings", "Parking", "Food"), rowTexts(categories, R.id.name));
        // The goToPlace button opens the map web screen, independent of the categories.
        map.findViewById(R.id.goToPlace).performClick();
        assertEquals(MapWebActivity.class.getName(), started(map).getComponent().getClassName());

        tap(categories, 0);
        Intent opened = started(map);
        assertEquals(MapListActivity.class.getName(), opened.getComponent().getClassName());
        // The places list is launched with the category intent that the tap produced.
        MapListActivity places = launch(MapListActivity.class, opened);
        AdapterView<?> list = loaded(places, R.id.ListViewGalleryPhotos);
        assertEquals(Arrays.asList("Building A - Administration", "Building B - Engineering"), rowTexts(list, R.id.textView));

        tap(list, 1);
        Intent photo = started(places);
        assertEquals(MapPhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("position_FULL_IMG", -1));
        List<HashMap<String, String>> shown = (List<HashMap<String, String>>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        // The data set keeps the relative Url; the viewer adds its base address, as GalleryTest
        // checks.
        assertEquals("/images/map/building_b.jpg", shown.get(1).get("Url"));
    }

    @Test
    public void aMapPlaceWithoutATitleHidesItsTitle() {
        // Category "2" holds one place with no title.
        MapListActivity places = launch(MapListActivity.class, new Intent().putExtra("id", "2"));
        AdapterView<?> list = loaded(places, R.id.ListViewGalleryPhotos);
        assertEquals(1, list.getAdapter().getCount());
        // INVISIBLE rather than GONE, so the row keeps the title's space.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void contactAndChannelPagesLoadTakeToastsFromScriptsAndReloadOnANewIntent() throws Exception {
        checkWebPage(MapWebActivity.class, "https://www.campus.example/en/contact-us/");
        checkWebPage(YouTubeWebActivity.class, "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER");
    }

    private void checkWebPage(Class<? extends Activity> type, String page) throws Exception {
        // setup runs the activity to resumed, so the first load has already been requested.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // as a page script's Android.showToast("...") reaches the app
        Object android = shadowOf(webView).getJavascriptInterface("Android");
        Method showToast = android.getClass().getMethod("showToast", String.class);
        // WebView exposes only methods carrying this annotation to page scripts, so without it the
        // call would never arrive.
        assertTrue(showToast.isAnnotationPresent(JavascriptInterface.class));
        showToast.invoke(android, "Message sent");
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());

        // the first load never finished; a load on the new intent does, and closes the loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Runs the page-load callbacks for the load already recorded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        controller.newIntent(new Intent());
        waitFor(() -> !loading.isShowing());
        // The reload on the new intent uses the same address as the first load.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
