/*
 * Contract for the convertors that UnicodeConvertorLoader creates: conversion of a single char, a
 * char pair, or a string.
 */
package com.epson.webmanager.localize;

public interface UnicodeConvertor {
	public char toUnicode (char key);
	public char tounicode (char key1_sjis, char key2_sjis);
	public String toUnicode (String str);
}
