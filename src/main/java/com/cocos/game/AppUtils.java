/*
 * Static helpers that the Cocos game calls for version lookups, cache clearing on upgrade, opening
 * links, checking installed packages, and saving or sharing images and text. Saving and sharing
 * copy the source image into the shared Pictures collection on a worker thread. Android 10 and
 * later use scoped MediaStore. Android 9 and earlier write a real file and register it, after
 * getting WRITE_EXTERNAL_STORAGE through a headless fragment that queues requests. Every
 * asynchronous outcome goes back to script through callByNative as the function name plus
 * "success" or a "failed|reason" string. SDK event and info calls are forwarded to
 * PlatformGoatgame.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.GlobalObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppUtils {


    // SharedPreferences相关常量
    private static final String PREFS_NAME = "AppVersionPrefs";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";

    /**
     * 检查应用版本号是否升级，如果是则清除本地资源
     *
     * @param context 上下文
     */
    public static void checkClearCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is -1 when nothing is stored, so on first launch a current code such as 12
        // passes 12 > -1 and the asset directory is cleared too.
        long lastVersionCode = prefs.getLong(KEY_LAST_VERSION_CODE, -1);

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long currentVersionCode;
            // getLongVersionCode exists only from Android 9 (P); older releases expose just the
            // int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentVersionCode = info.getLongVersionCode();
            } else {
                currentVersionCode = info.versionCode;
            }

            // 检查版本号变化
            if (currentVersionCode > lastVersionCode) {
                // 清除本地资源
                clearCache(context);

                // 更新版本号
                SharedPreferences.Editor editor = prefs.edit();
                // The code is saved only after a strictly higher one is seen, so a later launch
                // with the same or a lower code leaves assets untouched; apply writes
                // asynchronously.
                editor.putLong(KEY_LAST_VERSION_CODE, currentVersionCode);
                editor.apply();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, nothing is cleared and the stored code
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 清除本地资源
     */
    public static void clearCache(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            // Only the contents of this subdirectory of internal files storage are removed;
            // clearDirectory deletes its children, not the directory itself.
            File assetsDir = new File(filesDir, "gf_remote_asset");
            if (assetsDir.exists()) {
                clearDirectory(assetsDir);
            }
        }
    }

    /**
     * 清空目录内容
     */
    private static void clearDirectory(File directory) {
        // listFiles returns null on an I/O error or for a non-directory, and then nothing is
        // deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursive(file);
            }
        }
    }

    /**
     * 递归删除文件或目录
     */
    private static void deleteRecursive(File fileOrDirectory) {
        // Children are removed first because File.delete fails on a non-empty directory; delete
        // results are ignored, so an entry that cannot be removed is silently left behind.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }


    public static String getPlatform() {
        return "";
    }

    /**
     * 获取当前更新Url
     *
     * @return url
     */
    public static String getWayUrl() {
        // This is a fixed JSON object with a primary "domain" and a fallback "domainBak" address;
        // picking between them is left to the caller.
        return "{\"domain\":\"https://client2.updates.example/cbt1/growflower/api/growflowers_and_v40.json\",\"domainBak\":\"https://client.updates.example/cbt1/growflower/api/growflowers_and_v40.json\"}";
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // This reads the int versionCode field on every release; any exception leaves 0 as the
            // result.
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名
     *
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        // Any exception during lookup leaves the initial default as the result.
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 检测应用是否安装
     *
     * @param pkgName 包名
     * @return 是否安装
     */
    public static boolean checkInstalled(Context context, String pkgName) {
        // A null or empty name counts as not installed, without querying PackageManager.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            // Success means the package was found; NameNotFoundException or any other exception is
            // swallowed and reported as false.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 打开外部链接
     *
     * @param url url地址
     */
    public static boolean openURL(Context context, String url) {
        try {
            // A failure to parse or start, for example when no app handles the URI, is returned as
            // false instead of thrown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveImageToAlbum(String imagePath) {
        // A null file name makes getDisplayName build a timestamped name from the source file.
        saveImageToAlbum(imagePath, null);
    }

    public static void saveImageToAlbum(String imagePath, String fileName) {
        // An activity is needed for the permission flow; without one, script is told
        // "failed|activity_unavailable" at once.
        final Activity activity = GlobalObject.getActivity();
        if (activity == null) {
            Log.e(TAG, "saveImageToAlbum failed: activity is null");
            callByNative("saveImageToAlbum", "failed|activity_unavailable");
            return;
        }
        // The action starts its own thread so the file copy stays off whichever thread runs it:
        // the UI thread after a permission grant, or the caller's thread otherwise. The second
        // runnable reports a denial.
        runWithLegacyWritePermission(activity, () -> new Thread(() -> {
            Uri imageUri = copyImageToMediaStore(activity, imagePath, fileName);
            // A null URI covers every copy failure, from a missing source to a MediaStore error.
            if (imageUri != null) {
                Log.i(TAG, "Image saved to album: " + imageUri);
                callByNative("saveImageToAlbum", "success");
            } else {
                callByNative("saveImageToAlbum", "failed|save_failed");
            }
        }, "save-image-to-album").start(), () -> callByNative("saveImageToAlbum", "failed|permission_denied"));
    }

    // 分享图片到社交软件
    public static void shareImage(final String imagePath) {
        shareImage(imagePath, null);
    }

    public static void shareImage(final String imagePath, final String fileName) {
        final Activity activity = GlobalObject.getActivity();
        if (activity == null) {
            Log.e(TAG, "shareImage failed: activity is null");
            callByNative("shareImage", "failed|activity_unavailable");
            return;
        }
        runWithLegacyWritePermission(activity, () -> new Thread(() -> {
            Uri imageUri = copyImageToMediaStore(activity, imagePath, fileName);
            if (imageUri == null) {
                callByNative("shareImage", "failed|image_prepare_failed");
                return;
            }
            // The MIME type comes from the source path's extension, not the display name, and
            // defaults to image/jpeg.
            final String imageMimeType = getImageMimeType(new File(imagePath));

            // 在主线程中执行UI操作
            activity.runOnUiThread(() -> {

                // 创建分享Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(imageMimeType);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Setting the URI as ClipData as well lets the read grant from the flag below
                // reach the app picked in the chooser.
                shareIntent.setClipData(ClipData.newRawUri("shared_image", imageUri));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // 启动分享选择器
                try {
                    activity.startActivity(Intent.createChooser(shareIntent, "分享图片"));
                    // "success" only means the chooser opened, not that the user chose a target.
                    callByNative("shareImage", "success");
                } catch (Exception e) {
                    Log.e(TAG, "Unable to open share sheet", e);
                    callByNative("shareImage", "failed|share_sheet_failed");
                }
            });
        }, "share-image").start(), () -> callByNative("shareImage", "failed|permission_denied"));
    }

    private static void runWithLegacyWritePermission(Activity activity, Runnable action) {
        runWithLegacyWritePermission(activity, action, null);
    }

    /**
     * Permission is requested only on Android 9 (P) and below, and only when not yet granted;
     * otherwise the action runs immediately on the calling thread and deniedAction is never used.
     */
    private static void runWithLegacyWritePermission(Activity activity, Runnable action, Runnable deniedAction) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Fragment transactions run on the UI thread; reusing the fragment found by tag lets
            // overlapping requests queue on one instance instead of each starting a dialog.
            activity.runOnUiThread(() -> {
                FragmentManager fragmentManager = activity.getFragmentManager();
                PermissionFragment permissionFragment = (PermissionFragment) fragmentManager
                        .findFragmentByTag(PERMISSION_FRAGMENT_TAG);
                if (permissionFragment == null) {
                    permissionFragment = new PermissionFragment();
                    fragmentManager.beginTransaction()
                            .add(permissionFragment, PERMISSION_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                    // Executing the add now attaches the fragment, so getActivity() inside
                    // requestWritePermission is non-null; otherwise that call would only queue the
                    // action and return.
                    fragmentManager.executePendingTransactions();
                }
                permissionFragment.requestWritePermission(action, deniedAction);
            });
        } else {
            action.run();
        }
    }

    /**
     * A headless fragment that collects actions while one permission dialog is open, then runs
     * them all or runs all their denial callbacks when the result arrives.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Results carrying any other request code are ignored.
         */
        private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
        /**
         * This list and the next are filled in parallel, one entry each per call; denial entries
         * may be null.
         */
        private final List<Runnable> pendingActions = new ArrayList<>();
        private final List<Runnable> pendingDeniedActions = new ArrayList<>();
        /**
         * This is true between requestPermissions and its result, so later calls only enqueue
         * instead of starting a second request.
         */
        private boolean requestingPermission;

        void requestWritePermission(Runnable action, Runnable deniedAction) {
            // The action is queued before any check, so a call made while a request is in flight
            // is settled by that request's result.
            pendingActions.add(action);
            pendingDeniedActions.add(deniedAction);
            Activity activity = getActivity();
            if (activity == null || requestingPermission) {
                return;
            }
            // The permission may already be granted by now, for example through an earlier
            // request, so queued actions run right away without a dialog.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                runPendingActions();
                removeSelf();
                return;
            }
            requestingPermission = true;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the queued Runnables across configuration changes such
            // as rotation while the dialog is open.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_WRITE_EXTERNAL_STORAGE) {
                return;
            }
            requestingPermission = false;
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runPendingActions();
            } else {
                Log.w(TAG, "WRITE_EXTERNAL_STORAGE permission was denied");
                // Each non-null denial callback runs, then both queues are emptied so the denied
                // actions never run.
                for (Runnable action : pendingDeniedActions) {
                    if (action != null) {
                        action.run();
                    }
                }
                pendingActions.clear();
                pendingDeniedActions.clear();
            }
            // The fragment is removed after either outcome, so the next request adds a fresh one.
            removeSelf();
        }

        private void runPendingActions() {
            // The list is copied and both queues are cleared before running, so each action runs
            // at most once and iteration is unaffected if an action queues another.
            List<Runnable> actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
            pendingDeniedActions.clear();
            for (Runnable action : actions) {
                action.run();
            }
        }

        private void removeSelf() {
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    private static void callByNative(final String func, final String data) {
        // The JavaScript is evaluated on the game thread, so callers on UI or worker threads all
        // post here.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder args = new StringBuilder();
                // JSONObject.quote escapes quotes and backslashes, making each value a valid JS
                // string literal: ("shareText", "success") yields
                // GD.instance.mgr_ad.callByNative("shareText","success"), and null data is sent as
                // an empty literal.
                args.append(JSONObject.quote(func)).append(",");
                args.append(JSONObject.quote(data == null ? "" : data));
                String code = "GD.instance.mgr_ad.callByNative(" + args.toString() + ")";
                CocosJavascriptJavaBridge.evalString(code);
            }
        });
    }

    // 分享文本到社交软件
    public static void shareText(final String text) {
        final Activity activity = GlobalObject.getActivity();
        if (activity == null) {
            Log.e(TAG, "shareText failed: activity is null");
            callByNative("shareText", "failed|activity_unavailable");
            return;
        }
        // The chooser starts on the UI thread; as with images, success is reported once the
        // chooser opens.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            try {
                activity.startActivity(Intent.createChooser(intent, "Share Text"));
                callByNative("shareText", "success");
            } catch (Exception e) {
                Log.e(TAG, "Unable to open text share sheet", e);
                callByNative("shareText", "failed|share_sheet_failed");
            }
        });
    }

    /**
     * 复制图片到公共媒体目录，Android 10+ 使用 MediaStore。
     */
    private static Uri copyImageToMediaStore(Context context, String imagePath, String fileName) {
        // Both checks return null, which callers report as a failure.
        if (TextUtils.isEmpty(imagePath)) {
            Log.e(TAG, "Image path is empty");
            return null;
        }
        File sourceFile = new File(imagePath);
        if (!sourceFile.isFile() || !sourceFile.canRead()) {
            Log.e(TAG, "Image file does not exist or is unreadable: " + imagePath);
            return null;
        }
        String displayName = getDisplayName(sourceFile, fileName);
        // Here the MIME type follows the final display name, so a caller-chosen extension wins
        // over the source's.
        String mimeType = getImageMimeType(new File(displayName));
        // Android 10 (Q) and later insert through scoped storage without permission; older
        // releases take the file-based path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? copyImageToScopedMediaStore(context, sourceFile, displayName, mimeType)
                : copyImageToLegacyMediaStore(context, sourceFile, displayName, mimeType);
    }

    private static String getDisplayName(File sourceFile, String fileName) {
        // getName drops any directory part, so "../x/photo.png" becomes "photo.png". Without a
        // name, source "shot.png" at time 1700 gives "1700_shot.png".
        String displayName = TextUtils.isEmpty(fileName)
                ? System.currentTimeMillis() + "_" + sourceFile.getName()
                : new File(fileName.trim()).getName();
        // A blank, "." or ".." result falls back to the source file's own name.
        if (TextUtils.isEmpty(displayName) || ".".equals(displayName) || "..".equals(displayName)) {
            displayName = sourceFile.getName();
        }
        // A name with no extension takes the source's, so name "poster" with source "a.png"
        // becomes "poster.png".
        if (TextUtils.isEmpty(MimeTypeMap.getFileExtensionFromUrl(displayName))) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(sourceFile.getName());
            if (!TextUtils.isEmpty(extension)) {
                displayName += "." + extension;
            }
        }
        return displayName;
    }

    private static Uri copyImageToScopedMediaStore(Context context, File sourceFile, String displayName,
                                                   String mimeType) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "TheCozyFlorist");
        // IS_PENDING = 1 hides the entry from other apps until the bytes are written and the flag
        // is cleared below.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri imageUri = null;
        try {
            // A null insert result is turned into an exception so the catch block handles it like
            // any other failure.
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null) {
                throw new IOException("MediaStore insert returned null");
            }
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
                if (outputStream == null) {
                    throw new IOException("Unable to open MediaStore output stream");
                }
                copy(inputStream, outputStream);
            }

            ContentValues publishValues = new ContentValues();
            publishValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(imageUri, publishValues, null, null);
            return imageUri;
        } catch (Exception e) {
            Log.e(TAG, "Failed to copy image into MediaStore", e);
            // Deleting the row removes the half-written pending entry rather than leaving an empty
            // image behind.
            if (imageUri != null) {
                contentResolver.delete(imageUri, null, null);
            }
            return null;
        }
    }

    private static Uri copyImageToLegacyMediaStore(Context context, File sourceFile, String displayName,
                                                   String mimeType) {
        // Permission is checked again here because the copy runs later on a worker thread and this
        // path writes directly to public storage.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Saving images on Android 9 or earlier requires WRITE_EXTERNAL_STORAGE permission");
            return null;
        }
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File albumDir = new File(picturesDir, "TheCozyFlorist");
        if (!albumDir.exists() && !albumDir.mkdirs()) {
            Log.e(TAG, "Unable to create album directory: " + albumDir);
            return null;
        }
        // An existing file with the same name in the album directory is overwritten.
        File targetFile = new File(albumDir, displayName);
        try (InputStream inputStream = new FileInputStream(sourceFile);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            copy(inputStream, outputStream);
        } catch (Exception e) {
            Log.e(TAG, "Failed to copy image into the album", e);
            return null;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // On these older releases the DATA column points MediaStore at the copied file so that it
        // is indexed.
        contentValues.put(MediaStore.Images.Media.DATA, targetFile.getAbsolutePath());
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            Log.e(TAG, "Failed to register image in MediaStore", e);
            return null;
        }
    }

    private static String getImageMimeType(File imageFile) {
        // The extension is lowercased so "PNG" resolves; unknown or non-image types fall back to
        // image/jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageFile.getName());
        if (!TextUtils.isEmpty(extension)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                return mimeType;
            }
        }
        return "image/jpeg";
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // This copies in 16 KiB chunks until read returns -1; closing both streams is left to the
        // caller's try-with-resources.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    /*
     * 统计事件
     */
    public static void rgLogEvent(final String action) {
        // This forwards the event name unchanged to the platform SDK wrapper.
        PlatformGoatgame.rgLogEvent(action);
    }

    /*
     * 获取sdk接口信息
     */
    public static String getSdkInfo(final String key) {
        // This returns whatever the platform SDK wrapper gives for the key.
        return PlatformGoatgame.getSdkInfo(key);
    }

    private static final String TAG = "AppUtils";
    /**
     * This tag identifies the single permission fragment in the activity's FragmentManager.
     */
    private static final String PERMISSION_FRAGMENT_TAG = "AppUtilsPermissionFragment";
}
