/*
 * Declares an empty public class with no fields or methods.
 */
package com.callalin.devcat.mm.tw;

public class DataBindingTriggerClass {
}
