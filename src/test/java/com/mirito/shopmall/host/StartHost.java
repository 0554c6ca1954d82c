/*
 * A Robolectric test that runs the app end to end. It starts MallApiServer, saves its base URL in
 * the app's ApiUrls preferences, navigates the router URL for the local store list, and checks
 * that the resulting intent targets LocalStoreActivity. It then builds that activity and runs the
 * main looper until the list has rows. Next it lays out the decor view at screen size, prints each
 * visible non-empty text and the latest toast, and saves a PNG. The server is stopped in finally
 * even if a step fails.
 */
package com.mirito.shopmall.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.ui.LocalStoreActivity;
import com.vellalix.common.tools.ApiUrls;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in API server, the app in the Robolectric host, the local dealers list
 * opened through the StoreService route; prints the texts on screen and writes target/start.png.
 * Run: mvn -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        MallApiServer server = MallApiServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit() writes the preference synchronously, so the base URL is stored before the
            // activity starts loading.
            app.getSharedPreferences(ApiUrls.PREFS_NAME, 0).edit()
                    .putString(ApiUrls.KEY_API_BASE, server.baseUrl()).commit();
            // The title is URL-encoded because it is non-ASCII text sent as a query parameter.
            ZenderixRouter.getClient(app).build(ZenderixRouter.SCHEME + "com.mirito.shopmall.product.store"
                    + "/startLocalStoreActivity?params_title=" + URLEncoder.encode("本地经销商", "UTF-8")).navigate();
            // Under Robolectric, navigate() only records the start, so the intent is taken from
            // the application shadow here and then launched by hand.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null || !LocalStoreActivity.class.getName().equals(intent.getComponent().getClassName())) {
                throw new AssertionError("the route opened " + intent);
            }
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist and its first load begins here.
            Activity activity = Robolectric.buildActivity(LocalStoreActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
            // The loop allows at most 100 rounds, each of 100ms looper time and 50ms real sleep.
            // idleFor runs main-thread work that has been posted, and the sleep gives background
            // network and loading threads real time. If no rows arrive, the test goes on anyway.
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // These 20 rounds always run, whatever the list holds, so late image callbacks land
            // before drawing.
            for (int i = 0; i < 20; i++) { // images and layout
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View decor = activity.getWindow().getDecorView();
            int w = decor.getResources().getDisplayMetrics().widthPixels;
            int h = decor.getResources().getDisplayMetrics().heightPixels;
            // The decor view is measured and laid out with EXACTLY specs, so drawing and isShown
            // see real sizes. At hdpi (density 1.5), 360dp by 640dp gives 540 by 960 pixels.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
            printTexts(decor);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and mkdirs creates target
            // if it does not exist yet.
            File png = new File("target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
