package ar.com.quabedex.exception;

import com.telvozo.basic.BasicException;

/**
 * 
 * This class is an exception for bad loaded data.
 * 
 */
public class BadLoadedData extends BasicException {

}
