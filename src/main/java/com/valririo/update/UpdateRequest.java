/*
 * Builder for an update check. The context is set at construction, and the URL and showDialog are
 * set through setters that return this for chaining. Both flags default to true.
 */
package com.valririo.update;

import android.content.Context;

public final class UpdateRequest
{
    String url;

    boolean showDialog = true;

    boolean showNotification = true;

    Context context;

    public UpdateRequest(Context aContext)
    {
        context = aContext;
    }

    public final UpdateRequest setUrl(String aUrl)
    {
        url = aUrl;
        return this;
    }

    public final UpdateRequest setShowDialog(boolean aShowDialog)
    {
        showDialog = aShowDialog;
        return this;
    }
}
