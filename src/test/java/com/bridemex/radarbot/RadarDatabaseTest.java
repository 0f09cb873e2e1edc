/*
 * Exercises RadarDatabase for Spain and France. It checks that the shipped Spanish file is copied
 * into dbDirectory, parsed and filtered by distance, and that distances and speeds are formatted.
 * It also checks that a stored file is read in its place, that a bad record makes the load fall
 * back to the shipped copy, and that a country switch loads that country's file and broadcasts.
 * setUp clears the static singleton, so each test starts with a fresh load of the Spanish data.
 * store writes an encoded file under the current database file name, so that the next reload reads
 * it.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarbot.database.RadarDatabase;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadarDatabaseTest {
    /**
     * Fetched once in setUp; the tests read version and pois from this same object after each
     * RadarDatabase.reload(), so reloading refreshes it in place.
     */
    private RadarDatabase db;

    @Before
    public void setUp() {
        AppSettings.setMapCountry("ES");
        // Without clearing the static instance, getInstance would hand back the previous test's
        // database and skip the fresh load.
        RadarDatabase.instance = null;
        db = RadarDatabase.getInstance();
    }

    private RadarAlert radar(int id) {
        // A linear search by alertId that throws AssertionError, so a missing id fails the test
        // with the id in its message.
        for (RadarAlert poi : db.pois) if (poi.alertId == id) return poi;
        throw new AssertionError("no radar " + id);
    }

    /** A stored database file: the text with every byte shifted by 16 */
    private static File store(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Java byte addition wraps, so a byte of 120 becomes -120 (136 - 256).
        for (int i = 0; i < bytes.length; i++) bytes[i] += 16;
        // Using the current file name means the stored file replaces the one the next reload
        // reads.
        File file = new File(AppUtils.dbDirectory, RadarDatabase.getCurrentDbFileName());
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void theShippedCountryIsCopiedParsedFilteredAndFormattedInItsUnits() {
        // The load in setUp copied the shipped asset into dbDirectory.
        assertTrue(new File(AppUtils.dbDirectory, "radars_ES.db").exists());
        assertEquals(20, db.version);
        assertEquals(25, db.pois.size());
        RadarAlert fuencarral = radar(1);
        assertEquals("Calle de Fuencarral 45", fuencarral.text);
        assertEquals("F", fuencarral.getAlertType().type);
        assertEquals(50, fuencarral.limit);
        assertEquals(4, fuencarral.level);
        assertEquals(3, fuencarral.flags);
        assertEquals(300, fuencarral.getPriority());
        RadarAlert castellana = radar(2); // directional, heading 90
        assertEquals(1, castellana.directional);
        assertEquals(90, castellana.heading);
        assertEquals(0, radar(6).level); // no reliability given: 0 for a mobile radar, 4 for others
        assertEquals(4, radar(15).level);

        Location centre = new Location("gps");
        centre.setLatitude(40.4168);
        centre.setLongitude(-3.7038);
        // Keeps in radialPois the radars within 2500 m of the centre.
        db.filterPois(centre, 2500);
        assertEquals(9, db.radialPois.size()); // mobile radar 6 (2.1 km) is hidden by default
        // Turning on the filter entry with key 50 admits mobile radar 6, so the count rises from 9
        // to 10.
        AppSettings.getInstance().jammerRadarFilters.put(50, true);
        db.filterPois(centre, 2500);
        assertEquals(10, db.radialPois.size());

        // Below 1000 m the distance is shown in whole metres; above it, in km with one decimal.
        assertEquals("850 m", db.formatDistance(850));
        assertEquals("1.5 km", db.formatDistance(1500));
        // The speed argument is in m/s: 50 / 3.6 is about 13.89 m/s, shown as "50 km/h".
        assertEquals("50 km/h", db.formatSpeed(50 / 3.6f, true));
    }

    @Test
    public void aStoredFileIsReadAndABadRecordFallsBackToTheAssetCopy() throws IOException {
        // A downloaded database is kept; a record of an unknown type is skipped
        store("ES;21;01/04/2024;2;si\n1;40.42;-3.70;F;80;Gran Via;2;0;0;0\n2;40.43;-3.71;X;50;Nowhere;4;0;0;0\n");
        // The header's version, 21, replaces the shipped 20; the record of type X is dropped,
        // leaving one radar with limit 80.
        RadarDatabase.reload();
        assertEquals(21, db.version);
        assertEquals(1, db.pois.size());
        assertEquals(80, db.pois.get(0).limit);

        // "fast" where the limit belongs breaks the parse, so the reload goes back to the asset:
        // version 20 and 25 radars again, with the stored file overwritten byte for byte by the
        // asset.
        File stored = store("ES;21;01/04/2024;1;si\n1;40.42;-3.70;F;fast;Gran Via;2;0;0;0\n");
        RadarDatabase.reload();
        assertEquals(20, db.version);
        assertEquals(25, db.pois.size());
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("db/ES/radars_ES.db")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(stored.toPath()));
        }
    }

    @Test
    public void aCountrySwitchIsBroadcastAndLoadsThatCountrysFile() throws IOException {
        List<String> messages = new ArrayList<>();
        // Records each action in the order it arrives.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("CountryChangedMessage");
        filter.addAction("DatabaseLoadedMessage");
        // Local broadcasts are delivered on the main looper, so nothing is recorded until it is
        // idled below.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);

        // Switching to France points dbDirectory at the France folder, where no file exists yet.
        RadarDatabase.setCountry("FR");
        assertTrue(AppUtils.dbDirectory.endsWith("/db/FR/"));
        // France is not shipped: nothing until its file is downloaded
        RadarDatabase.reload();
        assertTrue(db.pois.isEmpty());
        assertFalse(RadarDatabase.isCurrentDbFileAvailable());
        // The path is relative to the working directory; the copied file is what the next reload
        // finds.
        Files.copy(Paths.get("stubs/server/data/storage/radars_v2/radars_FR.db"), new File(AppUtils.dbDirectory, "radars_FR.db").toPath());
        RadarDatabase.reload();
        assertEquals(8, db.pois.size());
        assertEquals("Boulevard de Sebastopol", radar(1).text);
        shadowOf(Looper.getMainLooper()).idle();
        // After the country change come two DatabaseLoaded messages, as many as the reload calls
        // made after the receiver was registered.
        assertEquals(List.of("CountryChangedMessage", "DatabaseLoadedMessage", "DatabaseLoadedMessage"), messages);
    }
}
