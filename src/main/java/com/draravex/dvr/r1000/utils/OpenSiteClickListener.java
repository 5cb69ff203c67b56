/*
 * Click listener that opens a fixed web address through an ACTION_VIEW intent on the held context.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OpenSiteClickListener implements View.OnClickListener {
    public final Context context;

    public OpenSiteClickListener(Context context) {
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Throws ActivityNotFoundException if no installed app can view the address.
        this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/")));
    }
}
