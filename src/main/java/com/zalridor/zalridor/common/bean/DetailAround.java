/*
 * Serializable class that declares no fields or methods of its own.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class DetailAround implements Serializable {
}
