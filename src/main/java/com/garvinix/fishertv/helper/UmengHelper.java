/*
 * Declares an empty class with no members.
 */
package com.garvinix.fishertv.helper;

public class UmengHelper {
}
