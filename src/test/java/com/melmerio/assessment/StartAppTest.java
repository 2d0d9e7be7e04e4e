/*
 * Runs StartApp's start with System.out captured, then echoes the output and checks the printed
 * screen lines and the size of each written PNG.
 */
package com.melmerio.assessment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

/** The start command, run as the README's `-Pstart` runs it (same screen and graphics). */
public class StartAppTest extends StartApp {

    @Test
    @Override
    public void start() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // UTF-8 with autoflush keeps the Chinese texts intact; the finally block restores the
        // console even if the start fails.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            super.start();
        } finally {
            System.setOut(console);
        }
        String printed = out.toString("UTF-8");
        console.print(printed);
        assertTrue(printed.contains("screen first-1: com.melmerio.assessment.business.module.FXSplashActivity"));
        assertTrue(printed.contains("screen first-2: com.melmerio.assessment.business.module.ad.FXAdActivity\n    texts: [跳过]"));
        assertTrue(printed.contains("screen first-3: com.melmerio.assessment.business.module.cover.FXCoverActivity3\n    texts: [搜索商品、评测, 扫一扫"));
        assertTrue(printed.contains("screen second-2: com.melmerio.assessment.business.module.ad.FXAdActivity\n    texts: [跳过 3 秒]"));
        for (String screen : new String[]{"first-1-FXSplashActivity", "first-2-FXAdActivity", "first-3-FXCoverActivity3", "second-2-FXAdActivity"}) {
            // The PNG header's width and height.
            DataInputStream png = new DataInputStream(new FileInputStream(new File("target/screens", screen + ".png")));
            // A PNG starts with an 8-byte signature, the 4-byte IHDR length and its 4-byte type,
            // which makes 16 bytes. The big-endian width and height that follow are what readInt
            // reads.
            png.skipBytes(16);
            // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2.
            assertTrue(screen, png.readInt() == 720 && png.readInt() == 1280);
            png.close();
        }
    }
}
