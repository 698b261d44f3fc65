package com.telvozo.pos.scanpal2;

/**
 * A hand-held scanner (ScanPal2) that products are uploaded to. Its operations are those the
 * product upload dialog uses.
 */
public interface DeviceScanner {
}
