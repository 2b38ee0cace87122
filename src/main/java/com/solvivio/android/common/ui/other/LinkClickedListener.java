package com.solvivio.android.common.ui.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the given URL in the app that views it, usually the browser.
 */
public class LinkClickedListener implements View.OnClickListener {

    private final String mUrl;

    public LinkClickedListener(String url) {
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
    }
}
