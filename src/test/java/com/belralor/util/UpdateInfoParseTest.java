/*
 * Checks MessageFactory.parseUpdateInfo on JSON streams: which key fills which UpdateInfo getter,
 * that dropping any one of the six keys throws JSONException, and that a null stream gives null.
 */
package com.belralor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valririo.update.UpdateInfo;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoParseTest {

    private static final String[] KEYS =
            {"appName", "versionCode", "versionName", "apkUrl", "changeLog", "updateTips"};

    @Test
    public void allSixKeysAreRequiredAndANullStreamGivesNull() throws Exception {
        JSONObject json = new JSONObject();
        for (String key : KEYS) {
            // Each value is its key plus "!", so the asserts show the mapping: apkUrl gives the
            // download URL, updateTips the title, changeLog the message.
            json.put(key, key + "!");
        }
        UpdateInfo info = MessageFactory.parseUpdateInfo(new ByteArrayInputStream(json.toString().getBytes()));
        assertEquals("apkUrl!", info.getDownloadUrl());
        assertEquals("updateTips!", info.getTitle());
        assertEquals("changeLog!", info.getMessage());
        assertEquals("versionCode!", info.getVersionCode());
        for (String key : KEYS) {
            // A fresh copy each round, so exactly one key is missing at a time.
            JSONObject missing = new JSONObject(json.toString());
            missing.remove(key);
            try {
                MessageFactory.parseUpdateInfo(new ByteArrayInputStream(missing.toString().getBytes()));
                fail("parsed without " + key);
            } catch (JSONException expected) {
            }
        }
        assertNull(MessageFactory.parseUpdateInfo(null));
    }
}
