/*
 * Uploads the first file it is given on a background thread, guessing its MIME type from the file
 * extension and sending it with the token kept in local storage. Byte counts reported by the
 * connection callback are republished as task progress, and the result is the server's blob info,
 * or null when the upload throws.
 */
package com.solvivio.android.common.ui.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.ClientConnectionCallback;
import com.solvivio.common.model.dto.BlobContentInfoBase;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;

public class FileUploadTask extends AsyncTask<File, Long, BlobContentInfoBase> {

    private final Activity mActivity;

    public FileUploadTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected BlobContentInfoBase doInBackground(File... files) {
        // Only files[0] is used, and the MIME type is null when MimeTypeMap does not know the
        // extension.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                CommonAndroidUtils.getFileExtension(files[0].getName()));
        BlobContentInfoBase blobContentInfo;
        ClientConnection connection = AndroidClientConnection.getInstance();
        ClientConnectionCallback<Long> callback = new ClientConnectionCallback<Long>() {
            @Override
            public void onUpdate(Long bytes) {
                publishProgress(bytes);
            }

            @Override
            public void onError(EazeException e) {
            }
        };
        Storage storage = Storage.getInstance(mActivity);
        try {
            blobContentInfo = connection.uploadFile(
                    storage.get("token", ""), mime, files[0], callback);
        } catch (EazeException e) {
            // On failure the error is logged and shown to the user, and the task result becomes
            // null.
            Logger.log(e, Logger.LoggerLevel.ERROR);
            Notificator.error(mActivity, e);
            blobContentInfo = null;
        }
        return blobContentInfo;
    }
}
