/*
 * Checks `BulletinMessage.parse`, which splits its input only at semicolons and files each token
 * under the key it starts with. Unknown keys are ignored, and fields that are absent stay null.
 */
package com.valririo.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BulletinMessageTest {

    @Test
    public void parsesTheFieldsInAnyOrderAndLeavesMissingOnesNull() {
        // The tokens come in any order, and `x=1` has no field of its own.
        BulletinMessage message = BulletinMessage.parse("url=example.com/a;content=Hi there;type=all;x=1");
        assertEquals("all", message.type);
        assertEquals("example.com/a", message.url);
        assertEquals("Hi there", message.content);
        assertNull(message.title);
    }

    @Test
    public void eachTokenIsFiledUnderTheKeyItStartsWith() {
        // Without a semicolon, `title=New type=gobang` is a single token: all of it after `title=`
        // goes into the title, and `type` stays null.
        BulletinMessage message = BulletinMessage.parse("title=New type=gobang;content=see url=x");
        assertNull(message.type);
        assertNull(message.url);
        assertEquals("New type=gobang", message.title);
        assertEquals("see url=x", message.content);
    }
}
