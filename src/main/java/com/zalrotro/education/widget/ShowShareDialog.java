/*
 * Declares a class that has no fields and no methods.
 */
package com.zalrotro.education.widget;

public class ShowShareDialog {

}
