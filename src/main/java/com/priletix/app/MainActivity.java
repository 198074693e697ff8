/*
 * Bridges Android intents and the Flutter side over three method channels: an updater channel that
 * installs a downloaded APK or reports the device ABI, a deep-link channel and a share channel.
 * Links come from VIEW intents and shares from SEND intents; shared text is trimmed, and a shared
 * image is first copied into the app cache and passed on as a file path. A value present when the
 * engine is configured, or arriving before a channel exists, is parked in a pending field until
 * Dart asks for it with initialLink or initialShare. Once the channels exist, later intents are
 * pushed to Dart with onLink or onShare instead.
 */
package com.priletix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.lt;
import unnamed.q8;
import unnamed.qn;
import unnamed.sj;
import unnamed.zj;

public final class MainActivity
extends FlutterActivity {
    /**
     * Dart code reaches each handler only through a channel opened under exactly this name.
     */
    private final String updaterChannelName = "com.priletix.app/updater";
    private final String linkChannelName = "com.priletix.app/deeplink";
    private final String shareChannelName = "com.priletix.app/share";
    /**
     * Kept so onNewIntent can push to Dart; while it is still null, a new link goes to pendingLink
     * instead.
     */
    private MethodChannel linkChannel;
    /**
     * Link waiting for Dart's initialLink call; cleared once that call is answered.
     */
    private String pendingLink;
    private MethodChannel shareChannel;
    private String pendingShare;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The updater channel is not stored because this class never pushes to it; it only answers
        // calls from Dart.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.updaterChannelName).setMethodCallHandler(new qn(this, 0));
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.linkChannelName);
        methodChannel.setMethodCallHandler(new qn(this, 1));
        this.linkChannel = methodChannel;
        MethodChannel methodChannel2 = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.shareChannelName);
        methodChannel2.setMethodCallHandler(new qn(this, 2));
        this.shareChannel = methodChannel2;
        // Reading the launch intent here keeps a link or share that started the activity until
        // Dart asks for it; this overwrites anything parked earlier.
        this.pendingLink = this.viewLink(this.getIntent());
        this.pendingShare = this.shareText(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent, which the initial-value handlers fall back
        // on, return this intent rather than the launch one.
        this.setIntent(intent);
        // Share is checked first and returns on success, so one intent yields at most one event.
        String share = this.shareText(intent);
        if (share != null) {
            MethodChannel methodChannel = this.shareChannel;
            if (methodChannel == null) {
                this.pendingShare = share;
            } else {
                methodChannel.invokeMethod("onShare", share);
            }
            return;
        }
        String link = this.viewLink(intent);
        if (link == null) return;
        MethodChannel methodChannel = this.linkChannel;
        if (methodChannel == null) {
            this.pendingLink = link;
            return;
        } else {
            methodChannel.invokeMethod("onLink", link);
        }
    }

    /**
     * Returns the intent's data URI as a string for a VIEW action, otherwise null; a VIEW intent
     * without data also gives null.
     */
    private final String viewLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!zj.c(intent.getAction(), "android.intent.action.VIEW")) {
            return null;
        }
        return intent.getDataString();
    }

    private final String shareText(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!zj.c(intent.getAction(), "android.intent.action.SEND")) {
            return null;
        }
        String type = intent.getType();
        if (type == null) {
            return null;
        }
        // Images arrive as a content URI in EXTRA_STREAM and are copied so Dart gets a readable
        // file path; the result carries the image| tag and the file's absolute path to tell it
        // apart from plain text.
        if (type.startsWith("image/")) {
            // API 33 added the typed getParcelableExtra; older releases use the untyped call.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class) : intent.getParcelableExtra("android.intent.extra.STREAM");
            File file = uri == null ? null : this.copySharedImage(uri);
            if (file == null) {
                return null;
            }
            return lt.h("image|", file.getAbsolutePath());
        } else {
            if (!type.startsWith("text/")) return null;
            String text = intent.getStringExtra("android.intent.extra.TEXT");
            if (text == null) {
                return null;
            }
            // Trim both ends, treating Unicode space characters as blanks too
            int start = 0;
            int end = text.length() - 1;
            while (start <= end && (Character.isWhitespace(text.charAt(start)) || Character.isSpaceChar(text.charAt(start)))) {
                start++;
            }
            while (end >= start && (Character.isWhitespace(text.charAt(end)) || Character.isSpaceChar(text.charAt(end)))) {
                end--;
            }
            String trimmed = text.substring(start, end + 1);
            if (trimmed.length() == 0) {
                return null;
            }
            return trimmed;
        }
    }

    /**
     * Writes the shared content to cache/shared under a millisecond-stamped name and returns that
     * file. It returns null when the stream can't be opened, when any exception occurs, or when
     * the resulting file is empty. The .jpg suffix is used whatever the actual image type is.
     */
    private final File copySharedImage(Uri uri) {
        try {
            File dir = new File(this.getCacheDir(), "shared");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
            InputStream inputStream = this.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            // try-with-resources closes both streams even if writing fails part way.
            try (InputStream input = inputStream; FileOutputStream output = new FileOutputStream(file)) {
                q8.j(input, output);
            }
            return file.length() > 0L ? file : null;
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Answers installApk with TRUE once the installer activity has been started. A
     * SecurityException from openInstaller becomes permission_denied, and any other failure
     * becomes install_failed with the exception message or a fixed fallback text. A null or empty
     * path becomes bad_args.
     */
    private final void installFromCall(String path, MethodChannel.Result result) {
        if (path != null) {
            if (path.length() != 0) {
                try {
                    this.openInstaller(new File(path));
                    result.success(Boolean.TRUE);
                    return;
                }
                catch (SecurityException securityException) {
                    result.error("permission_denied", "\u8bf7\u5141\u8bb8\u5b89\u88c5\u672a\u77e5\u5e94\u7528", null);
                    return;
                }
                catch (Exception exception) {
                    String message = exception.getMessage();
                    result.error("install_failed", message == null ? "\u65e0\u6cd5\u8c03\u8d77\u5b89\u88c5\u7a0b\u5e8f" : message, null);
                    return;
                }
            }
        }
        result.error("bad_args", "\u5b89\u88c5\u5305\u8def\u5f84\u4e3a\u7a7a", null);
    }

    /**
     * The installer only starts for an existing, non-empty file, and on API 26 and later only if
     * the app may request package installs.
     */
    private final void openInstaller(File file) {
        if (file.exists()) {
            if (file.length() != 0L) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.getPackageManager().canRequestPackageInstalls()) {
                    // Opens this app's unknown-sources settings page, then throws so that
                    // installFromCall reports permission_denied.
                    this.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.getPackageName())));
                    throw new SecurityException("unknown sources disabled");
                }
                // The APK is exposed through a FileProvider whose authority is the package name
                // plus .fileprovider. The file must lie in a path that provider exposes; otherwise
                // getUriForFile throws and the call ends as install_failed.
                Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                return;
            }
        }
        sj.h("\u5b89\u88c5\u5305\u4e0d\u5b58\u5728");
    }

    /**
     * Reports the first entry of SUPPORTED_ABIS, which is the device's preferred ABI, and falls
     * back to the older CPU_ABI field when that list is empty.
     */
    private final String primaryAbi() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        boolean empty = supportedAbis.length == 0;
        String primary = empty ? Build.CPU_ABI : supportedAbis[0];
        return primary;
    }

    /**
     * Dispatches updater calls by method name; anything other than installApk or abi gets
     * notImplemented.
     */
    private static final void handleUpdaterCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        if (zj.c(method, "installApk")) {
            mainActivity.installFromCall(methodCall.argument("path"), result);
            return;
        } else {
            if (zj.c(method, "abi")) {
                result.success(mainActivity.primaryAbi());
                return;
            }
            result.notImplemented();
        }
    }

    /**
     * Answers initialLink with the parked link, or with a link read again from the current intent
     * when none is parked. The parked value is cleared after answering, but the fallback means a
     * later call can still return the stored intent's link.
     */
    private static final void handleLinkCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        if (zj.c(methodCall.method, "initialLink")) {
            String pending = mainActivity.pendingLink;
            String link = pending;
            if (pending == null) {
                link = mainActivity.viewLink(mainActivity.getIntent());
            }
            result.success(link);
            mainActivity.pendingLink = null;
            return;
        }
        result.notImplemented();
    }

    /**
     * Follows the same pattern as handleLinkCall for initialShare; when nothing is parked, running
     * shareText on an image intent makes a fresh cache copy.
     */
    private static final void handleShareCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        if (zj.c(methodCall.method, "initialShare")) {
            String pending = mainActivity.pendingShare;
            String share = pending;
            if (pending == null) {
                share = mainActivity.shareText(mainActivity.getIntent());
            }
            result.success(share);
            mainActivity.pendingShare = null;
            return;
        }
        result.notImplemented();
    }

    /**
     * Static entry points a, b and c forward to the updater, link and share handlers respectively.
     */
    public static void a(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        MainActivity.handleUpdaterCall(mainActivity, methodCall, result);
    }

    public static void b(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        MainActivity.handleLinkCall(mainActivity, methodCall, result);
    }

    public static void c(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        MainActivity.handleShareCall(mainActivity, methodCall, result);
    }
}
