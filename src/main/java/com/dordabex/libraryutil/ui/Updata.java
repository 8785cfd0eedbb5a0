package com.dordabex.libraryutil.ui;

/**
 * A page whose data can be reloaded from outside.
 */
public interface Updata {
    void updata();
}
