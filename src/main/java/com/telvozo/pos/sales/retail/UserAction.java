package com.telvozo.pos.sales.retail;

/**
 * One key handler, registered per character through UserIO.
 */
public interface UserAction {
    /** @return true if the key was handled and the input buffers changed */
    boolean execute(Character key);
}
