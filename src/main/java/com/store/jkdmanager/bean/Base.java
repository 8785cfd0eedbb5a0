/*
 * Empty Serializable root that most of the top-level beans here extend; it holds no state.
 */
package com.store.jkdmanager.bean;

import java.io.Serializable;

public class Base implements Serializable {
    public static final long serialVersionUID = 8710279364534806608L;
}
