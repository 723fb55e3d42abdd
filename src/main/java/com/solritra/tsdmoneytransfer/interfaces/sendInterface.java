/*
 * Callbacks for choosing a recipient by list position or deleting one by number.
 */
package com.solritra.tsdmoneytransfer.interfaces;

public interface sendInterface {
    void selectRecepient(int pos);

    void deleteRecepient(String recpNo);
}
