/*
 * Plain holder for one update description, with getters and setters for each field: app name,
 * version code and name, download URL, dialog title and message. Every field is a string, and the
 * version code is parsed to an int only when UpdateCheckTask compares it with the installed
 * version.
 */
package com.valririo.update;

public final class UpdateInfo
{
    private String appName;

    private String versionCode;

    private String versionName;

    private String downloadUrl;

    private String title;

    private String message;

    public final String getAppName()
    {
        return appName;
    }

    public final void setAppName(String aName)
    {
        appName = aName;
    }
    
    public final String getVersionCode()
    {
        return versionCode;
    }

    public final void setVersionCode(String aCode)
    {
        versionCode = aCode;
    }

    public final String getVersionName()
    {
        return versionName;
    }

    public final void setVersionName(String aName)
    {
        versionName = aName;
    }

    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    public final void setDownloadUrl(String aUrl)
    {
        downloadUrl = aUrl;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String aTitle)
    {
        title = aTitle;
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setMessage(String aMessage)
    {
        message = aMessage;
    }
}
