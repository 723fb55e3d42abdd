/*
 * Callback contract through which an implementer receives the position of a recipient to select.
 */
package com.elsario.asdmoneytransfer.interfaces;

public interface sendInterface
{
   void selectRecpient(int pos);
}
