/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zalridor.zalridor.common.bean;

public class NormalRegister {
}
