package com.telvozo.data.user;

import com.telvozo.basic.BasicException;

import java.util.List;

/**
 * Gives the rows of a list: loadData() reads the current parameters, refreshData() reads again
 * with the parameters of the last load.
 */
public interface ListProvider<T> {

    public List<T> loadData() throws BasicException;

    public List<T> refreshData() throws BasicException;
}
