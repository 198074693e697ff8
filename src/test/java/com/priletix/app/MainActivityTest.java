/*
 * Robolectric tests of MainActivity's updater, deeplink and share channels, each started from a
 * fresh launch with a chosen intent. The helpers play the Dart side: call sends a method and
 * returns the answer at once, and listen records what the activity pushes later. newIntent on the
 * controller delivers a second intent to the same activity. Installs are checked through the
 * intents they start, and shares through what initialShare answers.
 */
package com.priletix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both hold the latest launch; a test that launches twice works only on the second activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(Intent intent) {
        // FileProvider keeps each authority's roots in a static cache, which outlives a test's own folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() runs onCreate, where the stub FlutterActivity creates the engine and passes it
        // to configureFlutterEngine.
        this.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        this.activity = this.controller.get();
    }

    /** The Dart end of one of MainActivity's channels. */
    private MethodChannel dart(String channel) {
        return new MethodChannel(this.activity.getFlutterEngine().getDartExecutor().peer, "com.priletix.app/" + channel);
    }

    /** Calls a method from the Dart end and gives its answer, "code: message" for an error. */
    private Object call(String channel, String method, Object arguments) {
        // The array lets the anonymous Result store the answer. It is read right after
        // invokeMethod, which works because the stub DartExecutor calls the handler directly; a
        // handler that replied later would leave "no answer".
        Object[] answer = {"no answer"};
        this.dart(channel).invokeMethod(method, arguments, new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        answer[0] = code + ": " + message;
                    }

                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer[0];
    }

    /** Records what MainActivity pushes to the Dart end on a channel, as "method value". */
    private List<String> listen(String channel) {
        List<String> received = new ArrayList<>();
        // Sets the Dart end's handler for this channel, replacing any earlier one; arguments go
        // through string concatenation, so null shows as "null".
        this.dart(channel).setMethodCallHandler((methodCall, result) -> received.add(methodCall.method + " " + methodCall.arguments));
        return received;
    }

    private Object install(String path) {
        return this.call("updater", "installApk", path == null ? null : Collections.singletonMap("path", path));
    }

    private static File write(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static Intent send(String type, String text) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void installApkStartsTheInstallerThroughTheFileProvider() throws Exception {
        this.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(this.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = write(this.activity.getCacheDir(), "update.apk", new byte[] {1, 2, 3});

        assertEquals(Boolean.TRUE, this.install(apk.getPath()));
        Intent started = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("content://com.priletix.app.fileprovider/cache/update.apk"), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // Exactly these two flags: the read grant lets the installer open the content URI, and
        // NEW_TASK starts it in its own task.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void installApkReportsEachFailure() throws Exception {
        this.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(this.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // Installs are disallowed here, yet a null or empty path gives bad_args, so the argument
        // check comes before the permission check.
        assertEquals("bad_args: \u5b89\u88c5\u5305\u8def\u5f84\u4e3a\u7a7a", this.install(null));
        assertEquals("bad_args: \u5b89\u88c5\u5305\u8def\u5f84\u4e3a\u7a7a", this.install(""));
        File apk = write(this.activity.getCacheDir(), "update.apk", new byte[] {1});

        // With a real file but installs disallowed, the call fails and opens this app's page for
        // allowing unknown sources instead.
        assertEquals("permission_denied: \u8bf7\u5141\u8bb8\u5b89\u88c5\u672a\u77e5\u5e94\u7528", this.install(apk.getPath()));
        Intent settings = shadowOf(this.activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.priletix.app", settings.getDataString());

        shadowOf(this.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File empty = write(this.activity.getCacheDir(), "empty.apk", new byte[0]);
        // An empty file gives the same install_failed message as a missing one, so zero length
        // counts as absent.
        assertEquals("install_failed: \u5b89\u88c5\u5305\u4e0d\u5b58\u5728", this.install(empty.getPath()));
        assertEquals("install_failed: \u5b89\u88c5\u5305\u4e0d\u5b58\u5728", this.install(empty.getPath() + ".missing"));
        File outside = write(this.activity.getDir("other", 0), "update.apk", new byte[] {1});
        // A file outside the cache folder also fails, with a message not pinned here, so only the
        // code prefix is checked.
        assertTrue(((String)this.install(outside.getPath())).startsWith("install_failed: "));
        // The settings intent was already taken, so null shows that no failing call started
        // anything.
        assertNull(shadowOf(this.activity).getNextStartedActivity());
    }

    @Test
    public void abiIsThePreferredOneOrTheOldCpuAbi() {
        this.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Build.SUPPORTED_ABIS[0], this.call("updater", "abi", null));
        // Emptying SUPPORTED_ABIS forces the fallback to the old single CPU_ABI field.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[0]);
        assertEquals(Build.CPU_ABI, this.call("updater", "abi", null));
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        this.launch(new Intent(Intent.ACTION_MAIN));
        for (String channel : new String[] {"updater", "deeplink", "share"}) {
            // notImplemented, not "no answer", shows each handler does reply to a name it does not
            // know.
            assertEquals("notImplemented", this.call(channel, "other", null));
        }
    }

    @Test
    public void linksAreAnsweredThenPushed() {
        this.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("priletix://item/1")));
        // The initial link is the launching view intent's data URI, answered as a string.
        assertEquals("priletix://item/1", this.call("deeplink", "initialLink", null));
        List<String> received = this.listen("deeplink");
        this.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("priletix://item/2")));
        // Exactly one entry: the new intent's link is pushed once, as onLink.
        assertEquals(List.of("onLink priletix://item/2"), received);
    }

    @Test
    public void noLinkForALaunchThatIsNoView() {
        this.launch(send("text/plain", "priletix://item/1"));
        // A send launch yields null even when its text looks like a link.
        assertNull(this.call("deeplink", "initialLink", null));
    }

    @Test
    public void sharedTextIsTrimmedThenPushed() {
        this.launch(send("text/plain", " \u3000 hello \n"));
        // Trimming must drop U+3000 and the newline; String.trim stops at U+0020 and would keep
        // the ideographic space.
        assertEquals("hello", this.call("share", "initialShare", null));
        List<String> received = this.listen("share");
        this.controller.newIntent(send("text/plain", "again"));
        assertEquals(List.of("onShare again"), received);
    }

    @Test
    public void blankTextAndOtherTypesShareNothing() {
        // U+00A0 is not Character.isWhitespace, yet the expected null needs it dropped along with
        // the em space and tab.
        this.launch(send("text/plain", " \u00a0\u2003\t"));
        assertNull(this.call("share", "initialShare", null));
        this.launch(send("application/pdf", "hello"));
        assertNull(this.call("share", "initialShare", null));
    }

    @Test
    public void aSharedImageIsCopiedIntoTheCache() throws Exception {
        this.launch(new Intent(Intent.ACTION_MAIN));
        byte[] bytes = {9, 8, 7, 6};
        File source = write(this.activity.getFilesDir(), "photo.png", bytes);
        Uri uri = FileProvider.getUriForFile(this.activity, "com.priletix.app.fileprovider", source);
        // The first launch only supplies a context for building a content URI to a file in the
        // files folder; the second shares that URI as an image stream.
        this.launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));

        String share = (String)this.call("share", "initialShare", null);
        // The answer is "image|" plus a path under cache/shared starting with share_; the answer
        // itself serves as the failure message.
        assertTrue(share, share.startsWith("image|" + new File(this.activity.getCacheDir(), "shared") + "/share_"));
        // Equal bytes show the stream's content was copied into the cache file.
        assertArrayEquals(bytes, Files.readAllBytes(new File(share.substring("image|".length())).toPath()));
    }
}
