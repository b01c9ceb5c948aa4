package com.htc.htcbookmarkwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.gridmode.WidgetGridView;
import com.htc.htcbookmarkwidget.proxydrawable.DrawableCache;
import com.htc.htcbookmarkwidget.proxydrawable.ProxyDrawable;
import com.htc.htcbookmarkwidget.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exercises the thumbnail path end to end under native graphics, so bitmaps hold real pixels.
 * Thumbnail files are written under a temporary folder named by the "phone.storage" system
 * property, then drawn in grid cells. The tests also cover Utilities.transform cropping and
 * scaling, the path and hash helpers, DrawableCache eviction, and ProxyDrawable's single load.
 * setUp points the property at a fresh folder and clears the singleton cache so no test sees
 * another's drawables; tearDown removes the property again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;
    private File mPhone;

    @Before
    public void setUp() throws IOException {
        mContext = Device.start();
        mPhone = mFolder.newFolder("phone");
        // Utilities.getPathName in PHONE mode resolves under this folder, as pathAndHashHelpers
        // asserts.
        System.setProperty("phone.storage", mPhone.getPath());
        // DrawableCache is a process-wide singleton, so entries would otherwise survive between
        // tests.
        DrawableCache.getInstance().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("phone.storage");
    }

    /** A bitmap whose left half is red and right half blue. */
    private static Bitmap halves(int width, int height) {
        // Filled blue first, then columns 0 to width/2-1 are painted red. For width 100, columns 0
        // to 49 are red and 50 to 99 blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Each colour channel may differ by up to 39, which absorbs JPEG loss and scaling blur.
        // Alpha is not compared.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void gridCellsShowThumbnailOrStoragePlaceholder() throws IOException {
        String url = "http://thumb.test/";
        // The file name is "s", the URL's hex hash and ".jpg" in .bookmark_thumb1, the same form
        // getPathName builds for PHONE storage.
        File thumbs = new File(mPhone, ".bookmark_thumb1");
        thumbs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(thumbs, "s" + Integer.toHexString(url.hashCode()) + ".jpg"))) {
            halves(260, 180).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentResolver resolver = mContext.getContentResolver();
        // Created values 1 and 2 make "Thumb" the newer bookmark, which the grid shows in cell 0.
        Device.addBookmark(resolver, "Plain", "http://plain.test/", 1, null, null);
        Device.addBookmark(resolver, "Thumb", url, 2, null, null);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BookmarkWidgetView widget = new BookmarkWidgetView(WidgetMode.GRID);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(host).inflate(R.layout.bookmark_widget, null);
        host.setContentView(layout);
        widget.onLayoutInflated(layout, 1, null);
        // Message what=1 starts the bookmark load, as showWidget does in WidgetTest.
        widget.handleMessage(Message.obtain(null, 1));
        Device.settle();
        // Child 2 of the widget frame holds the grid as its first child.
        WidgetGridView grid = (WidgetGridView) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(2)).getChildAt(0);
        // The first draw starts the proxy's background load; the settle lets it finish before the
        // measured draw.
        draw(grid.getChildAt(0));
        Device.settle();

        // 260x180 scaled to the 130x90 cell: red on the left, blue on the right.
        Bitmap thumb = draw(grid.getChildAt(0));
        assertColor(Color.RED, thumb.getPixel(10, 10));
        assertColor(Color.BLUE, thumb.getPixel(120, 10));
        // The bookmark with no thumbnail file draws a fixed placeholder colour instead.
        assertColor(0xff909090, draw(grid.getChildAt(1)).getPixel(10, 10));

        // Removing the property, unmounting storage and broadcasting an eject changes the
        // placeholder drawn for the cell without a file.
        System.clearProperty("phone.storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        host.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        Device.settle();
        assertColor(0xffb03030, draw(grid.getChildAt(1)).getPixel(10, 10));

        // Remounting storage restores the first placeholder colour.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        Device.settle();
        assertColor(0xff909090, draw(grid.getChildAt(1)).getPixel(10, 10));
    }

    @Test
    public void transformCropsOrScalesToTheTarget() {
        // Smaller source without scale-up: centred on a transparent target.
        Bitmap small = Utilities.transform(new Matrix(), halves(100, 50), 80, 80, false, false);
        assertEquals(80, small.getWidth());
        assertEquals(80, small.getHeight());
        assertEquals(Color.TRANSPARENT, small.getPixel(40, 5));
        assertEquals(Color.RED, small.getPixel(5, 40));
        assertEquals(Color.BLUE, small.getPixel(75, 40));

        // Wider source: scaled by height, the top-left part kept (all red here).
        Bitmap wide = Utilities.transform(new Matrix(), halves(400, 100), 80, 80, true, false);
        assertEquals(80, wide.getWidth());
        assertEquals(80, wide.getHeight());
        assertEquals(Color.RED, wide.getPixel(75, 40));

        // A factor between 0.9 and 1 only crops: 84x84 keeps its own scale.
        Bitmap near = Utilities.transform(new Matrix(), halves(84, 84), 80, 80, true, false);
        assertEquals(Color.BLUE, near.getPixel(43, 10));
    }

    @Test
    public void pathAndHashHelpers() {
        String url = "http://a.test/";
        // The hash is the hex form of String.hashCode; an empty URL gives null.
        String hash = Utilities.getHashCodeByUrl(url);
        assertEquals(Integer.toHexString(url.hashCode()), hash);
        assertNull(Utilities.getHashCodeByUrl(""));
        // PHONE mode builds storage folder + "/.bookmark_thumb1/" + prefix + hash + ".jpg", and
        // CUSTOMIZE_RES uses a fixed system directory.
        assertEquals(mPhone.getPath() + "/.bookmark_thumb1/s" + hash + ".jpg",
                Utilities.getPathName(hash, "s", Utilities.StorageMode.PHONE));
        assertEquals("/system/customize/resource/s" + hash + ".jpg",
                Utilities.getPathName(hash, "s", Utilities.StorageMode.CUSTOMIZE_RES));
        assertNull(Utilities.getPathName("", "s", "/x/"));
        // This helper always builds under /sdcard, not the folder named by the property.
        assertEquals("/sdcard/.bookmark_thumb1/s1f.jpg", Utilities.getPathNameByHashName("1f"));
        assertEquals("sabc", Utilities.getFileNameByPathName("/sdcard/.bookmark_thumb1/sabc.jpg"));
        // A path ending in a slash has no file name, so null is returned.
        assertNull(Utilities.getFileNameByPathName("/sdcard/dir/"));
        // No thumbnail file exists for this URL, so nothing can be loaded.
        assertNull(Utilities.loadDrawable(mContext, "http://none.test/", "s", 10, 10, true));
    }

    @Test
    public void drawableCacheEvictsTheLeastRecentlyUsed() {
        // Twelve entries are stored. Reading "first" marks it as recently used, so the thirteenth
        // put evicts "second", now the least recently used.
        DrawableCache cache = DrawableCache.getInstance();
        Drawable first = new ColorDrawable(Color.RED);
        cache.put("first", first);
        cache.put("second", new ColorDrawable(Color.RED));
        for (int i = 0; i < 10; i++) {
            cache.put("k" + i, new ColorDrawable(Color.RED));
        }
        assertSame(first, cache.get("first"));
        cache.put("thirteenth", new ColorDrawable(Color.RED));
        assertSame(first, cache.get("first"));
        assertNull(cache.get("second"));
        // An empty key is rejected and not stored.
        cache.put("", first);
        assertTrue(!cache.containKey(""));
    }

    /**
     * Counts loader calls so the test can prove the subject is fetched once under the fixed key
     * "counting".
     */
    private static class CountingDrawable extends ProxyDrawable {
        int mLoads = 0;

        CountingDrawable(Context context, final Drawable subject) {
            super(context, "counting");
            setProxyDrawableLoader(new ProxyDrawableLoader() {
                @Override
                protected Drawable onLoadSubject(String key) {
                    mLoads++;
                    return subject;
                }
            });
        }
    }

    @Test
    public void proxyDrawableLoadsItsSubjectOnce() {
        Drawable subject = new ColorDrawable(Color.GREEN);
        CountingDrawable proxy = new CountingDrawable(mContext, subject);
        proxy.setBounds(0, 0, 4, 4);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Two draws before the background load settles still trigger a single load; the later draw
        // uses the loaded subject.
        proxy.draw(new Canvas(bitmap));
        proxy.draw(new Canvas(bitmap));
        Device.settle();
        proxy.draw(new Canvas(bitmap));
        Device.settle();
        assertEquals(1, proxy.mLoads);
        assertEquals(Color.GREEN, bitmap.getPixel(2, 2));
        // A loaded subject is also stored in the shared cache under the proxy's key.
        assertSame(subject, DrawableCache.getInstance().get("counting"));
    }
}
