package sports.score.tv.match.streaming.livefootballtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sheets.SheetServer;

/**
 * Starts the app here (see README): the sheet stand-in on stubs/sheets, then MainActivity under
 * Robolectric; prints each screen and performs the clicks of -Dclicks (list positions, in order).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private int adLines;

    @Test
    public void run() throws Exception {
        SheetServer.start(RuntimeEnvironment.getApplication().getString(R.string.excel_path), new File("stubs/sheets"));
        Activity screen = show(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.trim().isEmpty()) {
                continue;
            }
            int position = Integer.parseInt(click.trim());
            System.out.println("click " + position);
            click(list(screen), position);
            printAds();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null) {
                System.out.println("  nothing started");
            } else if (intent.getComponent() == null) {
                System.out.println("  started " + intent.getAction() + " " + intent.getData());
            } else {
                System.out.println("  started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
                Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = show(Robolectric.buildActivity(next, intent).setup().get());
            }
        }
    }

    private Activity show(Activity activity) throws InterruptedException {
        settle();
        adsLoad();
        System.out.println("== " + activity.getClass().getSimpleName());
        printAds();
        if (activity instanceof VideoActivity) {
            WebView webView = activity.findViewById(R.id.webView);
            System.out.println("  loaded " + shadowOf(webView).getLastLoadedUrl());
            return activity;
        }
        ContentAdapter adapter = (ContentAdapter) list(activity).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Content row = adapter.getItem(i);
            System.out.println("  " + i + " " + row.Type + " | " + row.Title + " | " + Html.fromHtml(row.Description).toString().trim());
        }
        return activity;
    }

    private void printAds() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Ads");
        for (; adLines < items.size(); adLines++) {
            System.out.println("  [ad] " + items.get(adLines).msg);
        }
    }

    /** The screen's list: Home's, or a category's. */
    static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.ListViewContent);
        return list != null ? list : activity.findViewById(R.id.ListViewChildContent);
    }

    /** Clicks a row as a user does, then lets the main looper run (an interstitial shows and closes). */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the downloads started so far, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass on the main looper, long enough for the ads asked for so far to load. */
    static void adsLoad() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
