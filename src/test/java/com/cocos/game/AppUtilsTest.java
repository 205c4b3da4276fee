/*
 * Tests AppUtils helpers under Robolectric: clearing remote assets when the version code changes,
 * saving and sharing images through MediaStore, sharing text, version lookups, installed-app
 * checks and opening URLs. The image and share jobs answer JS from a copy thread, so awaitJs polls
 * the CocosJS log while idling the main looper until the expected call shows up or five seconds
 * pass. Before each test, start resets static state, builds a fresh activity and writes a
 * three-byte image into the cache folder. Those bytes are later compared with what the MediaStore
 * row holds.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private ActivityController<AppActivity> game;
    private AppActivity activity;
    private File image;

    @Before
    public void start() throws Exception {
        GameTestSupport.reset();
        // The controller is kept so a test can later pause, stop and destroy the activity.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
        GameTestSupport.idle();
        image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The bytes 1, 2 and 3 only need to be recognisable when read back out of MediaStore.
            out.write(new byte[]{1, 2, 3});
        }
    }

    /** AppUtils answers JS with JSONObject.quote'd (double-quoted) arguments. */
    private static String call(String func, String data) {
        // For example, call("shareText", "success") gives
        // GD.instance.mgr_ad.callByNative("shareText","success"), which awaitJs compares with
        // whole log lines, so the quoting must match exactly.
        return "GD.instance.mgr_ad.callByNative(\"" + func + "\",\"" + data + "\")";
    }

    /** Idles the main looper until the copy thread's answer reaches JS. */
    private static void awaitJs(String func, String data) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!GameTestSupport.js().contains(call(func, data))) {
            // When the deadline passes, the failure message lists every JS call logged so far.
            assertTrue("no " + call(func, data) + " in " + GameTestSupport.js(), System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The sleep gives the copy thread time to work, and idling runs whatever it posted to
            // the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File touch(File dir) throws Exception {
        File f = new File(dir, "gf_remote_asset/bundle/main.js");
        // mkdirs returns false for an existing folder, so either result is accepted and touch can
        // run more than once in one test.
        assertTrue(f.getParentFile().mkdirs() || f.getParentFile().isDirectory());
        // createNewFile returns false when the file already exists, so a later touch only passes
        // if the earlier file was deleted.
        assertTrue(f.createNewFile());
        return f;
    }

    /** Reads back through the host's ContentResolver what the first MediaStore insert holds. */
    private byte[] firstImageBytes() throws Exception {
        // The tests expect the first insert to be row 1 under the external images URI, and they
        // read its bytes through the host's resolver.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(Media.EXTERNAL_CONTENT_URI + "/1"))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void checkClearCacheEmptiesRemoteAssetsOncePerNewVersionCode() throws Exception {
        File assets = new File(activity.getFilesDir(), "gf_remote_asset");
        File kept = touch(activity.getFilesDir());
        // The launch already recorded version code 1, so checking again at the same code keeps the
        // file.
        AppUtils.checkClearCache(activity);
        assertTrue(kept.exists());

        // Raising the installed package's version code to 2 makes the next check see a new
        // version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .setLongVersionCode(2);
        AppUtils.checkClearCache(activity);
        assertTrue(assets.isDirectory());
        // The folder is kept but emptied, and getVersionCode now reports 2.
        assertEquals(0, assets.list().length);
        assertEquals(2, AppUtils.getVersionCode(activity));

        File again = touch(activity.getFilesDir());
        AppUtils.checkClearCache(activity);
        // A second check at code 2 leaves the new file alone, so the clearing happens once for
        // each new version.
        assertTrue(again.exists());
    }

    @Test
    public void firstLaunchClearsAssetsLeftFromBefore() throws Exception {
        // Reset again, because this test launches a second activity on top of the one start built.
        GameTestSupport.reset();
        File stale = touch(RuntimeEnvironment.getApplication().getFilesDir());
        // Clearing AppVersionPrefs removes the recorded version, so the next launch counts as a
        // first launch.
        activity.getSharedPreferences("AppVersionPrefs", 0).edit().clear().commit();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(stale.exists());
        // Only the contents go: the gf_remote_asset folder still exists.
        assertTrue(stale.getParentFile().getParentFile().isDirectory());
    }

    @Test
    public void saveImageToAlbumCopiesIntoMediaStore() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The display name comes from the last segment of "dir/card" with ".png" added, which
        // gives "card.png".
        AppUtils.saveImageToAlbum(image.getPath(), "dir/card");
        awaitJs("saveImageToAlbum", "success");

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        ContentValues v = inserts.get(0).getContentValues();
        assertEquals("card.png", v.getAsString(Media.DISPLAY_NAME));
        assertEquals("image/png", v.getAsString(Media.MIME_TYPE));
        assertEquals("Pictures/TheCozyFlorist", v.getAsString(Media.RELATIVE_PATH));
        assertArrayEquals(new byte[]{1, 2, 3}, firstImageBytes());
        // After the copy, the first update on the row sets IS_PENDING to 0.
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(Media.IS_PENDING));
    }

    @Test
    public void shareImageAndShareTextOpenTheShareSheet() throws Exception {
        // shareImage first copies the file into MediaStore and then shares that row's URI.
        AppUtils.shareImage(image.getPath());
        awaitJs("shareImage", "success");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Media.EXTERNAL_CONTENT_URI + "/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(new byte[]{1, 2, 3}, firstImageBytes());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(Media.DISPLAY_NAME).endsWith("_shot.png"));

        AppUtils.shareText("join me");
        awaitJs("shareText", "success");
        // The image chooser was already taken off the queue, so the next started activity is the
        // text share.
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageJobsReportAMissingFileAndNoActivity() throws Exception {
        String missing = new File(activity.getCacheDir(), "gone.png").getPath();
        AppUtils.saveImageToAlbum(missing);
        // A missing file gives a different reason for each job: save_failed when saving and
        // image_prepare_failed when sharing.
        awaitJs("saveImageToAlbum", "failed|save_failed");
        AppUtils.shareImage(missing);
        awaitJs("shareImage", "failed|image_prepare_failed");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // When the source is missing, neither job starts a share sheet or inserts a row.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        game.pause().stop().destroy();
        AppUtils.shareText("x");
        // Once the activity is destroyed, shareText answers activity_unavailable.
        awaitJs("shareText", "failed|activity_unavailable");
    }

    @Test
    public void versionInstalledAppsAndUrls() {
        // The package as installed by the test reports version code 1 and name "1.0".
        assertEquals(1, AppUtils.getVersionCode(activity));
        assertEquals("1.0", AppUtils.getVersionName(activity));
        assertTrue(AppUtils.checkInstalled(activity, activity.getPackageName()));
        assertFalse(AppUtils.checkInstalled(activity, "com.not.installed"));
        // An empty package name counts as not installed.
        assertFalse(AppUtils.checkInstalled(activity, ""));

        assertTrue(AppUtils.openURL(activity, "https://example.com/a"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        // A null URL makes openURL return false.
        assertFalse(AppUtils.openURL(activity, null));
    }
}
