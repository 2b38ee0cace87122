/*
 * Shows short on-screen messages for an activity through the Crouton library. toast maps a Mode to
 * a Crouton style and runs the display on the UI thread. error and dummyMessage choose the text
 * and mode and pass them to toast.
 */
package com.solvivio.android.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.solvivio.android.common.R;
import com.solvivio.common.model.exceptions.EazeException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public final class Notificator {
    public static enum Mode {
        INFO,
        ALERT,
        CONFIRM
    }

    private Notificator() { }

    /**
     * Does nothing for null or empty text. INFO falls to the default branch and gets the info
     * style.
     */
    public static void toast(Activity activity, String text, Mode mode) {
        if(!TextUtils.isEmpty(text)) {
            final Style style;
            
            switch(mode) {
            case ALERT:
                style = Style.ALERT;
                break;
            case CONFIRM:
                style = Style.CONFIRM;
                break;
            default:
                style = Style.INFO;
                break;
            }
    
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears every pending and shown message first, so a new message replaces
                    // older ones instead of waiting behind them.
                    Crouton.cancelAllCroutons();
                    Crouton.showText(activity, text, style);
                }
            });
        }
    }

    /**
     * Uses the exception's detail message, or its plain message when the detail is null or empty.
     */
    public static void error(Activity activity, EazeException e) {
        toast(activity, TextUtils.isEmpty(e.getMessageDetail())? e.getMessage() : e.getMessageDetail(), Mode.ALERT);
    }

	public static void dummyMessage(Activity activity) {
		toast(activity, activity.getResources().getString(R.string.not_implemented), Mode.INFO);
	}
}
