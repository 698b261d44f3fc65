package com.telvozo.pos.printer.escpos;

/**
 * Byte sink of an ESC/POS printer. Data go out in blocks of buffer bytes, waiting waitTime ms
 * after each block so a slow printer can keep up.
 */
public abstract class PrinterWritter {

    protected int buffer;
    protected long waitTime;

    protected abstract void internalWrite(byte[] data);

    protected abstract void internalFlush();

    protected abstract void internalClose();

    public void write(String data) {
        write(data.getBytes());
    }

    public void write(byte[] data) {
        if (buffer <= 0 || data.length <= buffer) {
            internalWrite(data);
            pause();
            return;
        }
        for (int from = 0; from < data.length; from += buffer) {
            byte[] block = new byte[Math.min(buffer, data.length - from)];
            System.arraycopy(data, from, block, 0, block.length);
            internalWrite(block);
            pause();
        }
    }

    private void pause() {
        if (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void flush() {
        internalFlush();
    }

    public void close() {
        internalClose();
    }
}
