package com.telvozo.pos.printer;

/**
 * Customer display of two lines.
 */
public interface DeviceDisplay {

    /**
     * animation: 0 none, 1 flyer, 2 scroll, 3 blink, 4 curtain (as the template names them).
     */
    void writeVisor(int animation, String line1, String line2);
}
