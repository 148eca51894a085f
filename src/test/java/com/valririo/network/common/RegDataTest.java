/*
 * Checks RegData's byte layout: assemble writes an int command, a sub-command byte and four
 * strings, each after a two-byte length, so the empty nickname still takes 0,0. deassemble puts a
 * reply's result byte in obj, and gives null when the command int differs.
 */
package com.valririo.network.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import org.junit.Test;

/** The registration request and reply bytes. */
public class RegDataTest {

    @Test
    public void requestIsCmdSubCmdAndFourLengthPrefixedStrings() {
        ByteBuf buf = new RegData(NetworkCommands.CMD_REGISTER, NetworkCommands.SUBCMD_REQUEST,
                new RegData.UserInfo("al", "pw1", "", "e")).assemble();
        assertArrayEquals(new byte[] {0, 0, 7, (byte) 0xB0, 1, 0, 2, 'a', 'l', 0, 3, 'p', 'w', '1', 0, 0, 0, 1, 'e'},
                ByteBufUtil.getBytes(buf));
    }

    @Test
    public void replyCarriesTheResultByteAndOtherCommandsGiveNull() {
        RegData reply = RegData.deassemble(Unpooled.wrappedBuffer(new byte[] {0, 0, 7, (byte) 0xB0, 2, 1}));
        assertEquals(2, reply.subCmd);
        assertEquals(Byte.valueOf((byte) 1), reply.obj);
        assertEquals(null, RegData.deassemble(Unpooled.wrappedBuffer(new byte[] {0, 0, 7, (byte) 0xB1, 2, 1})));
    }
}
