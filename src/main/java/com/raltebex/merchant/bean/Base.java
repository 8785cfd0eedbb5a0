/*
 * Serializable parent; its serialVersionUID covers Base only, not subclasses.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

public class Base implements Serializable{

    public static final long serialVersionUID = 8710279364534806608L;

}
