/*
 * Declares Event, an empty class with no fields or methods.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

public class Event {
}
