// Stand-in for the GDT ad SDK (com.qq.e): the error a load reports. This stand-in loads no ad, so
// every load ends with one of these; the code reads nothing from it.
package com.qq.e.comm.util;

public class AdError {
}
