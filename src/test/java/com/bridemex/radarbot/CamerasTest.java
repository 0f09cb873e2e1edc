/*
 * Exercises the cameras tab from the list of states to a road's roads and then to its cameras,
 * whose images are downloaded from the replacement server. setUp loads the Spanish database,
 * copies the stub camera images into a temporary directory served on a free port, and points the
 * camera URLs in road_cameras_v1.db at that port before building MainActivity. Working on a copy
 * lets a test add an image to the server without touching the stubs. The helpers find the page on
 * top of the tab's stack through the view pager, tap or find list rows by their text, read the
 * bitmap shown in a cell, and wait until no camera is still loading.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bridemex.radarbot.cameras.Camera;
import com.bridemex.radarbot.database.RadarDatabase;
import com.bridemex.radarwarner.R;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ReplacementServer;

/** Cameras tab: states, roads, then a road's cameras with their images from the server. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
    private ReplacementServer server;
    /**
     * This directory is what the server serves; a test can add files to it while the server runs.
     */
    private File serverData;
    private MainActivity main;

    /** Spain (has cameras) loaded as Splash leaves it; the server serves a copy of the camera images. */
    @Before
    public void setUp() throws Exception {
        // Drops any database instance from an earlier test, so getInstance() loads the database
        // for ES.
        RadarDatabase.instance = null;
        AppSettings.setMapCountry("ES");
        RadarDatabase.setCountry("ES");
        // Makes sure the database directory exists before the database is loaded and its files are
        // opened below.
        new File(AppUtils.dbDirectory).mkdirs();
        RadarDatabase.getInstance();

        serverData = Files.createTempDirectory("cameras").toFile();
        File images = new File(serverData, "cameras");
        images.mkdirs();
        // listFiles() returns null if the stub directory is missing, so the stubs must be present.
        for (File png : new File("stubs/server/data/cameras").listFiles()) {
            Files.copy(png.toPath(), new File(images, png.getName()).toPath());
        }
        // Port 0 lets the server take any free port; getPort() then gives the real one.
        server = ReplacementServer.start(0, serverData);
        // The camera URLs name port 8765; the copied database is pointed at this run's free port instead.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.dbDirectory + "road_cameras_v1.db", null, 0);
        // For example, when the server gets port 41234, the part ":8765/" of each URL becomes
        // ":41234/"; the flag 0 above opens the file read-write.
        db.execSQL("UPDATE Cameras SET URL = replace(URL, ':8765/', ?)", new Object[] {":" + server.getPort() + "/"});
        db.close();

        // The activity is built only after the URLs have been rewritten, so its downloads already
        // go to this run's port.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drillsDownFromStateToRoadToCameraImage() throws Exception {
        openCamerasTab();
        CameraListFragment states = current();
        // The states page shows the state-selection title in its header.
        assertEquals(main.getString(R.string.select_state_title), text(states.getView(), R.id.headerText));
        // Sorted by the collator, not by the database's byte order ("Castilla y" < "Castilla-").
        assertEquals(Arrays.asList("Castilla-La Mancha", "Castilla y Leon", "Madrid"), states.items);

        tap(states, "Madrid");
        CameraListFragment roads = current();
        assertEquals(main.getString(R.string.select_road_title), text(roads.getView(), R.id.headerText));
        // Tapping Madrid lists its roads in order.
        assertEquals(Arrays.asList("A-1", "A-6", "M-30"), roads.items);

        tap(roads, "M-30");
        CameraListFragment cameras = current();
        // On the list of cameras the header is hidden rather than titled.
        assertEquals(View.GONE, cameras.getView().findViewById(R.id.headerText).getVisibility());
        assertEquals(3, cameras.items.size());

        waitForImages(cameras);
        View cell = cell(cameras, "M-30 - Puente de Segovia");
        Bitmap shown = shownImage(cell);
        // A width of 160 shows that the downloaded image is on screen, and the next check shows it
        // is not the shared error image.
        assertEquals(160, shown.getWidth());
        assertNotSame(Camera.getErrorImage(), shown);
        // Once its image has arrived, a cell's loading indicator is hidden but still takes up its
        // space.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.loadingIndicator).getVisibility());
    }

    @Test
    public void missingImageShowsTheErrorImageAndReloadFetchesItAgain() throws Exception {
        openCamerasTab();
        tap(current(), "Madrid");
        tap(current(), "M-30");
        CameraListFragment cameras = current();
        // cell() only looks at rows that are on screen, so the list is scrolled to bring the third
        // camera into view first.
        cameras.listView.setSelection(2); // scrolls down to the third camera
        Screens.idle();
        waitForImages(cameras);

        View cell = cell(cameras, "M-30 - Avenida de Portugal"); // no image on the server: 404
        // A failed download shows the one shared error image, checked here by identity.
        assertSame(Camera.getErrorImage(), shownImage(cell));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.loadingIndicator).getVisibility());

        // The image appears on the server; reload fetches it.
        Files.copy(new File(serverData, "cameras/a6_moncloa.png").toPath(),
                new File(serverData, "cameras/m30_avenida_portugal.png").toPath());
        cell.findViewById(R.id.reloadButton).performClick();
        // Reloading shows the loading indicator again straight away, before the download finishes.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.loadingIndicator).getVisibility());
        waitForImages(cameras);

        // The cell is looked up again after the wait, since redrawing the list can replace or
        // reuse its row views.
        cell = cell(cameras, "M-30 - Avenida de Portugal");
        Bitmap shown = shownImage(cell);
        assertNotSame(Camera.getErrorImage(), shown);
        assertEquals(160, shown.getWidth());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.loadingIndicator).getVisibility());
    }

    private void openCamerasTab() {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their localised label; the loop does not stop at the first
            // match, so every tab with that label gets clicked.
            if (main.getString(R.string.tab_cameras_name).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        Screens.idle();
    }

    /** The page on top of the cameras tab's navigation stack. */
    private CameraListFragment current() {
        int position = ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem();
        // The tab's fragment is cast to a navigation fragment whose currentFragment() is the top
        // page; any other page type fails with a ClassCastException.
        return (CameraListFragment) ((BaseNavFragment) main.tabs.get(position).fragment).currentFragment();
    }

    private static void tap(CameraListFragment page, String item) {
        ListView list = page.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (item.equals(text(list.getChildAt(i), R.id.text))) {
                // The child index is passed as both position and id, which fits only while the
                // list is at its top; a label that is not on screen is silently not tapped.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Screens.idle();
    }

    private static View cell(CameraListFragment page, String name) {
        ListView list = page.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.nameText))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Bitmap shownImage(View cell) {
        // Assumes the cell's image view holds a BitmapDrawable, including while it shows the error
        // image.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.cameraImage)).getDrawable()).getBitmap();
    }

    /** Lets the image downloads (background threads) finish and the list redraw. */
    private static void waitForImages(CameraListFragment page) throws InterruptedException {
        // Each item is cast to Camera; through Drive.until this waits for up to about 10 s and
        // then fails if any camera is still loading.
        Drive.until(() -> page.items.stream().noneMatch(camera -> ((Camera) camera).isLoading()));
        Screens.idle();
    }
}
