package com.telvozo.data.user;

import com.telvozo.data.loader.SerializerWrite;

/**
 * An EditorCreator whose value are query parameters, written by its own serializer.
 */
public interface FilterEditorCreator extends EditorCreator {

    public SerializerWrite getSerializerWrite();
}
