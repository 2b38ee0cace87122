package com.solvivio.android.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.androidquery.callback.AbstractAjaxCallback;
import com.solvivio.android.common.Constants;
import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers shared by the apps: preferences, errors, sign out, files and picture URLs.
 */
public final class CommonAndroidUtils {

    private CommonAndroidUtils() {
    }

    /**
     * Applies the preferences service_host, ignore_cert and log_to_file: the connection is
     * re-created for the configured host on its next use, images follow the certificate setting
     * and the Logger writes to file when asked.
     */
    public static void setPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String host = prefs.getString(Constants.KEY_SERVICE_HOST, context.getResources().getString(R.string.env_service_host));
        boolean ignoreCert = prefs.getBoolean(Constants.KEY_IGNORE_CERT, false);

        Logger.logToFile = prefs.getBoolean(Constants.KEY_LOG_TO_FILE, false);
        // null brings back the default socket factory of android-query
        AbstractAjaxCallback.setSSF(ignoreCert ? HttpClientFactory.getNewIgnoreSSLSocketFactory() : null);
        AndroidClientConnection.preInit(host, ignoreCert, getMyHTTPUserAgent(context));

        Logger.log("Preferences applied: " + host + (ignoreCert ? ", certificates ignored" : ""), Logger.LoggerLevel.INFO);
    }

    /**
     * @return mode of the app's shared preferences files
     */
    public static int getAccessMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Logs the error and shows it over the activity. Network failures get the general error text
     * in front of their cause.
     */
    public static void onException(Activity activity, EazeException e) {
        Logger.log(e, Logger.LoggerLevel.ERROR);
        if (e instanceof BadNetworkException) {
            String text = activity.getResources().getString(R.string.error_general);
            if (!TextUtils.isEmpty(e.getMessage())) {
                text += "\n" + e.getMessage();
            }
            Notificator.toast(activity, text, Notificator.Mode.ALERT);
        } else {
            Notificator.error(activity, e);
        }
    }

    /**
     * @return User-Agent of the app, for example "com.example.app/1.0 (Android 15; Google Pixel)"
     */
    public static String getMyHTTPUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
            version = "unknown";
        }
        return context.getPackageName() + "/" + version
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /**
     * Asks to confirm, then signs out: the session is closed on the server, the stored user is
     * cleared, onSignedOut (may be null) runs and nextActivity starts in a fresh task.
     */
    public static void signOut(final Activity activity, int confirmationResId, final Class<? extends Activity> nextActivity,
                               final Runnable onSignedOut) {
        new AlertDialog.Builder(activity)
                .setMessage(confirmationResId)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Storage storage = Storage.getInstance(activity.getBaseContext());
                        final String token = storage.get(Constants.KEY_TOKEN, "");
                        storage.set(Constants.KEY_TOKEN, null)
                                .set(Constants.KEY_USERID, null)
                                .set(Constants.KEY_USER, null)
                                .set(Constants.KEY_PROFILE, null);

                        if (!TextUtils.isEmpty(token)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AndroidClientConnection.getInstance().logout(token);
                                    } catch (EazeException e) {
                                        Logger.log(e);
                                    }
                                }
                            }).start();
                        }

                        if (onSignedOut != null) {
                            onSignedOut.run();
                        }

                        Intent intent = new Intent(activity, nextActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Finds a file path for a picked Uri: a file Uri's own path, the file behind a media Uri, or
     * else a copy of the content in the cache directory. The Uri's own path if none can be made.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            path = copyToCache(context, uri);
        }
        return path != null ? path : uri.getPath();
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis()
                + (extension != null ? "." + extension : ""));
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * FragmentActivity accepts only the lower 16 bits of a request code, so any id, a hash code
     * too, is mapped into 0..65535.
     */
    public static int getRequestCodeForActivity(int id) {
        return id & 0xffff;
    }

    /**
     * @return a not yet existing file in the public pictures directory, named time + "_" + name,
     *         for another app (the camera) to write into
     */
    public static File createLocalFileForReceiving(String name, long time) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.log("Cannot create " + dir, Logger.LoggerLevel.WARNING);
        }
        return new File(dir, time + "_" + name);
    }

    /**
     * @return the picture URL asking for an image width pixels wide, or the URL as it is when it
     *         is empty or the width is unknown (0)
     */
    public static String getSizedEazePictureUrl(String url, int width) {
        if (TextUtils.isEmpty(url) || width <= 0) {
            return url;
        }
        return url + (url.indexOf("?") > -1 ? "&" : "?") + "width=" + width;
    }

    /**
     * @return the lower-case extension of fileName without the dot, "" if it has none
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > -1 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : "";
    }
}
