package com.epson.webmanager.localize;

/**
 * South American Spanish text is Latin: it converts as Latin2UnicodeConvertor does.
 */
public class SASpn2UnicodeConvertor extends Latin2UnicodeConvertor {
}
