/*
 * An empty class with no fields, methods or superclass.
 */
package com.soltelor.ljy.astmct.activity.mc;

public class GoodsFastActivity {
}
