/*
 * Declares an empty public class in the chat widget package.
 */
package com.soltelor.ljy.chat.widget;

public class WidgetFactory {
}
