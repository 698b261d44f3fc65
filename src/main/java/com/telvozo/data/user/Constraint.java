/*
 * Declares two SentenceExec accessors, sentence() and validate(), for implementers.
 */
package com.telvozo.data.user;

import com.telvozo.data.loader.SentenceExec;

public interface Constraint {
    
    public SentenceExec sentence();
  
    public SentenceExec validate();
}
