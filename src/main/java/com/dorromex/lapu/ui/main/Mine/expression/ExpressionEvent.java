/*
 * Empty marker event; posting it on the EventBus makes ExpressionActivity reload its emoticon
 * list.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

public class ExpressionEvent {
}
