/*
 * Drives the app's screens end to end. Each test writes sheets as NAME.tsv files into a fresh
 * temporary folder that SheetServer serves, opens an activity through Robolectric, and waits with
 * settle until the sheet download has been delivered. It then checks the listed titles, the
 * intents that row clicks start, and the lines the ad classes log under the tag "Ads". Timing
 * rests on the main looper: ads finish loading only after adsLoad idles it for a second, and an
 * interstitial closes only when the looper is idled.
 */
package sports.score.tv.match.streaming.livefootballtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sports.score.tv.match.streaming.livefootballtv.Start.adsLoad;
import static sports.score.tv.match.streaming.livefootballtv.Start.click;
import static sports.score.tv.match.streaming.livefootballtv.Start.list;
import static sports.score.tv.match.streaming.livefootballtv.Start.settle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sheets.SheetServer;

/** The jobs of the app, each through its real activities against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Row 0 of a sheet; the five columns give every row five cells. */
    private static final String AD_ON = "AdOn\t\t\t\t", AD_OFF = "AdOff\t\t\t\t", HEADER = "Type\tTitle\tLink\tContentInfo\tDescription";

    /**
     * A new empty folder is made for each test. Because SheetServer.start only repoints its folder
     * after the first call, each test sees only the sheets it wrote itself.
     */
    @Rule
    public TemporaryFolder sheets = new TemporaryFolder();

    @Before
    public void startSheets() throws IOException {
        // The server reads a sheet file on each request, so sheets written later in a test, after
        // this runs, are still served.
        SheetServer.start(RuntimeEnvironment.getApplication().getString(R.string.excel_path), sheets.getRoot());
    }

    private void sheet(String name, String... rows) throws IOException {
        // Each row becomes one line of NAME.tsv, the file SheetServer looks up for sheet=NAME.
        // Writing the same name again replaces the sheet for later requests.
        Files.write(new File(sheets.getRoot(), name + ".tsv").toPath(), Arrays.asList(rows));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
        // Robolectric's setup drives the activity through create, start and resume. settle then
        // waits for the download queued on the serial AsyncTask executor and runs its
        // onPostExecute; without it the list would still be empty.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    private static Intent category(Class<? extends Activity> type, String sheet) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("categorySheet", sheet);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list(activity).getAdapter();
        // A screen whose sheet never arrived has no adapter and gives an empty list rather than
        // failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Content) adapter.getItem(i)).Title);
        }
        return titles;
    }

    /** What a click on the row at position started; null when it started nothing. */
    private static Intent clicked(Activity activity, int position) {
        // click idles the main looper, so a close posted by an interstitial shown on this click
        // has already run. getNextStartedActivity also removes the intent it returns, so each
        // started activity is seen once.
        click(list(activity), position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> ads() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void homeListsRowsAfterRowZeroAndLoadsItsAds() throws Exception {
        // Row 0 here is AD_ON. The text row has three cells, and the server pads it to five with
        // null cells.
        sheet("Home", AD_ON, "video\tHighlights\thttp://v\t\t<b>Best</b> goals", "text\tReport\thttp://t");
        MainActivity home = open(MainActivity.class, null).get();
        assertEquals(Arrays.asList("Highlights", "Report"), titles(home));
        // The stub ads post their load after one second, so only after this idle does "banner
        // loaded" appear.
        adsLoad();
        assertTrue(ads().containsAll(Arrays.asList("initialized app-id", "banner loaded")));
    }

    @Test
    public void rowsRenderTitleHtmlDescriptionAndTextRowsHideTheImage() throws Exception {
        sheet("Home", AD_ON, "video\tHighlights\thttp://v\t\t<b>Best</b> goals", "text\tReport\thttp://t");
        MainActivity home = open(MainActivity.class, null).get();
        View video = list(home).getAdapter().getView(0, null, list(home));
        // Passing the video row's view as convertView checks that a recycled view is reset for a
        // text row.
        View text = list(home).getAdapter().getView(1, video, list(home));
        assertEquals("Report", ((TextView) text.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.imageContent).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.imagePlayIcon).getVisibility());
        // Recycling back checks that a video row makes both images VISIBLE again after a text row
        // hid them.
        video = list(home).getAdapter().getView(0, text, list(home));
        assertEquals(View.VISIBLE, video.findViewById(R.id.imageContent).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imagePlayIcon).getVisibility());
        // The <b> markup is rendered away, leaving the plain text "Best goals".
        assertEquals("Best goals", ((TextView) video.findViewById(R.id.textDescription)).getText().toString());
    }

    @Test
    public void launchInterstitialShowsOnlyWhenRowZeroSaysAdOn() throws Exception {
        sheet("Home", AD_OFF, "video\tHighlights\thttp://v");
        open(MainActivity.class, null);
        adsLoad();
        assertTrue(ads().stream().noneMatch(m -> m.startsWith("interstitial shown")));
        // The log keeps the lines of the first screen, so contains below must match a line from
        // this second screen.
        sheet("Home", AD_ON, "video\tHighlights\thttp://v");
        open(MainActivity.class, null);
        adsLoad();
        assertTrue(ads().contains("interstitial shown home-load-interstitial"));
    }

    @Test
    public void clickShowsTheLoadedInterstitialAndOpensTheRowWhenItCloses() throws Exception {
        sheet("Home", AD_OFF, "video\tHighlights\thttp://v");
        MainActivity home = open(MainActivity.class, null).get();
        // Not loaded yet: the row opens at once.
        assertEquals("http://v", clicked(home, 0).getStringExtra("link"));
        assertFalse(ads().contains("interstitial shown home-click-interstitial"));
        adsLoad();
        // This click is made without idling the looper, so the close the ad posts is still pending
        // and nothing is started yet.
        list(home).performItemClick(null, 0, 0);
        assertTrue(ads().contains("interstitial shown home-click-interstitial"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The ad closes by itself: the row opens, and the next ad is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://v", shadowOf(home).getNextStartedActivity().getStringExtra("link"));
        adsLoad();
        clicked(home, 0);
        // A second show is expected, so a new interstitial must have been requested after the
        // first one closed.
        assertEquals(2, ads().stream().filter(m -> m.equals("interstitial shown home-click-interstitial")).count());
    }

    @Test
    public void homeSheetRowOpensItsCategory() throws Exception {
        // In a Home row of type sheet, the link cell names the sheet to open. Category sheets
        // start with HEADER as their row 0, which the expected titles leave out.
        sheet("Home", AD_OFF, "sheet\tFootball\tFootball");
        sheet("Football", HEADER, "video\tGoals\thttp://g", "sheet\tLeague\tLeague");
        Intent intent = clicked(open(MainActivity.class, null).get(), 0);
        assertEquals(ChildActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Football", intent.getStringExtra("categorySheet"));
        assertEquals(Arrays.asList("Goals", "League"), titles(open(ChildActivity.class, intent).get()));
        adsLoad();
        assertTrue(ads().contains("banner loaded"));
    }

    @Test
    public void childSheetRowOpensItsSubCategoryUnlessItsLinkIsEmpty() throws Exception {
        // The Cup row's empty link reaches the app as a null cell.
        sheet("Football", HEADER, "sheet\tLeague\tLeague", "sheet\tCup\t");
        sheet("League", HEADER, "sheet\tMore\tMore", "stream\tLive\thttp://s");
        ChildActivity child = open(ChildActivity.class, category(ChildActivity.class, "Football")).get();
        Intent intent = clicked(child, 0);
        assertEquals(LastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("League", intent.getStringExtra("categorySheet"));
        // A sheet row without a link is expected to start nothing.
        assertNull(clicked(child, 1));
        LastActivity last = open(LastActivity.class, intent).get();
        assertEquals(Arrays.asList("More", "Live"), titles(last));
        // On the last level, a sheet row is expected to start nothing even though it has a link.
        assertNull(clicked(last, 0));
        assertEquals("http://s", clicked(last, 1).getStringExtra("link"));
    }

    @Test
    public void mediaRowsOpenVideoActivityWithTheirLink() throws Exception {
        // Only the first four rows have links. The fifth row's empty link is expected to start
        // nothing.
        sheet("Home", AD_OFF, "video\tV\thttp://v", "stream\tS\thttp://s", "text\tT\thttp://t", "image\tI\thttp://i", "video\tNone\t");
        MainActivity home = open(MainActivity.class, null).get();
        for (int i = 0; i < 4; i++) {
            Intent intent = clicked(home, i);
            assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(((Content) list(home).getAdapter().getItem(i)).Link, intent.getStringExtra("link"));
        }
        assertNull(clicked(home, 4));
        // The WebView's shadow records the URL passed to loadUrl, which the assertion below reads.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("link", "http://v")).setup().get();
        assertEquals("http://v", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void youTubeAndStoreRowsOpenTheAppOrElseTheWebPage() throws Exception {
        sheet("Home", AD_OFF, "yt\tGoal\tabc", "app\tScores\tcom.scores");
        MainActivity home = open(MainActivity.class, null).get();
        // Robolectric records started intents without checking that anything resolves them, so the
        // app-scheme intents come back as they are.
        assertEquals(Uri.parse("vnd.youtube:abc"), clicked(home, 0).getData());
        assertEquals(Uri.parse("market://details?id=com.scores"), clicked(home, 1).getData());

        // No app handles the first intents: only a browser is there.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri youTube = Uri.parse("http://www.youtube.com/watch?v=abc");
        Uri store = Uri.parse("https://play.google.com/store/apps/details?id=com.scores");
        for (Uri page : Arrays.asList(youTube, store)) {
            // The browser is registered only for these two exact ACTION_VIEW intents, so the
            // vnd.youtube and market intents still resolve to nothing.
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        }
        assertEquals(youTube, clicked(home, 0).getData());
        assertEquals(store, clicked(home, 1).getData());
    }

    @Test
    public void sheetThatCannotBeReadListsNothing() throws Exception {
        // No "Home" file: the stand-in answers 404.
        assertEquals(Arrays.asList(), titles(open(MainActivity.class, null).get()));
        // Rows without the five cells processJson reads.
        sheet("Home", "AdOn", "video\tV");
        assertEquals(Arrays.asList(), titles(open(MainActivity.class, null).get()));
    }

    @Test
    public void recreatedCategoryScreenKeepsItsSheet() throws Exception {
        sheet("Football", HEADER, "video\tGoals\thttp://g");
        ActivityController<ChildActivity> child = open(ChildActivity.class, category(ChildActivity.class, "Football"));
        // recreate rebuilds the activity from the same intent. settle then waits for the download
        // the new instance starts.
        child.recreate();
        settle();
        assertEquals(Arrays.asList("Goals"), titles(child.get()));
        ActivityController<LastActivity> last = open(LastActivity.class, category(LastActivity.class, "Football"));
        last.recreate();
        settle();
        assertEquals(Arrays.asList("Goals"), titles(last.get()));
    }
}
