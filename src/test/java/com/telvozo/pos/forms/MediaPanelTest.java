/*
 * Writes two small PNG pictures to a temporary folder and stores a media player configuration
 * pointing at it. It then shows the application in a frame and opens the media panel, followed by
 * the configuration screen. Any exception that no thread catches is collected through the default
 * handler. The test passes only if none arrived, no dialog was recorded and the configuration
 * screen opened. The session, frame and folder are released in finally.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.media.JMediaPanel;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The media panel, opened from the menu in the program's window, plays a folder of pictures where
 * Debian's libvlc is installed; where it is not, it stays inactive and the next screen still opens.
 */
class MediaPanelTest {

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void opensAndLeavesWithoutError() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        List<Throwable> uncaught = new ArrayList<>();
        // The default handler catches failures on threads other than the test's, which a try block
        // here would not see.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        File folder = Files.createTempDirectory("media").toFile();
        for (Color c : new Color[] {Color.RED, Color.BLUE}) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 64, 48);
            // Each file is named after its colour's RGB value, for example -65536.png for red, so
            // the two names differ.
            ImageIO.write(image, "png", new File(folder, c.getRGB() + ".png"));
        }
        BackOfficeSession bo = new BackOfficeSession();
        JFrame[] frame = new JFrame[1];
        try (PreparedStatement ps = bo.connection().prepareStatement(
                "INSERT INTO resources (id, name, restype, content) VALUES ('Config.MediaPlayer', 'Config.MediaPlayer', 0, convert_to(?, 'UTF8'))")) {
            ps.setString(1, "<configuration><media><active value=\"true\"/><path value=\"" + folder.getPath() + File.separator
                    + "\"/><extensions value=\"png\"/><width value=\"320\"/><height value=\"240\"/></media></configuration>");
            ps.executeUpdate();
            bo.edt(() -> {
                frame[0] = new JFrame();
                // The application is put in a visible frame so the panel opens in the program's
                // window, as it does from the menu.
                frame[0].add(bo.app);
                frame[0].setSize(1000, 700);
                frame[0].setVisible(true);
            });
            JMediaPanel media = (JMediaPanel) bo.open("ar.com.quabedex.media.JMediaPanel");
            assertNotNull(media);
            Thread.sleep(1500);
            bo.edt(() -> { });
            assertTrue(bo.open("com.telvozo.pos.config.JPanelConfiguration") instanceof com.telvozo.pos.config.JPanelConfiguration);
            assertTrue(uncaught.isEmpty(), uncaught.toString());
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
            if (frame[0] != null) {
                frame[0].dispose();
            }
            for (File f : folder.listFiles()) {
                f.delete();
            }
            folder.delete();
        }
    }
}
