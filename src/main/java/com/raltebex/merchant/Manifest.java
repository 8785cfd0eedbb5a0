/*
 * Holds the custom permission name string under a nested permission class.
 */
package com.raltebex.merchant;

public final class Manifest { 
    public static final class permission { 
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    } 
}
