// Replacement for AwesomeDialog's Closure (not served by any registry here): the action of a button.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
