package com.telvozo.data.loader;

/** An item that has a key, as listed in combo models. */
public interface IKeyed {
    Object getKey();
}
