/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorromex.lapu.ui.main.message.complain;

class TouSuBean {

}
