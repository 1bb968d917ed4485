/*
 * Declares a public class with no fields or methods.
 */
package com.dorromex.lapu.ui.main.concat_new.search;

public class TextViewChangedOnSubscribe{}
