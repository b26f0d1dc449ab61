/*
 * Holds an int id and a title in public mutable fields, with no methods.
 */
package com.lanlatra.bean2;

public class SimpleVideo {
    public int id;
    public String title;
}
