package com.telvozo.data.loader;

/** The text a list shows for a value. */
public interface IRenderString {
    String getRenderString(Object value);
}
