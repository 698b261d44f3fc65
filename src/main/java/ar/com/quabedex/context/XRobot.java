package ar.com.quabedex.context;

import java.awt.AWTException;
import java.awt.Robot;

/**
 * Types keys as if pressed on the keyboard.
 */
public class XRobot {

    private XRobot() {
    }

    /** Presses and releases the key (a KeyEvent.VK_ code). */
    public static void keyPressed(int keyCode) {
        try {
            Robot robot = new Robot();
            robot.keyPress(keyCode);
            robot.keyRelease(keyCode);
        } catch (AWTException | SecurityException e) {
            // Without a screen or permission the key is not typed.
        }
    }
}
