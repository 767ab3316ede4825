/*
 * Declares a class with no fields, constructors or methods.
 */
package com.zalridor.zalridor.common.utils;

public class FileImageUpload {
}
