package com.epson.webmanager.localize;

/**
 * South American Portuguese text is Latin: it converts as Latin2UnicodeConvertor does.
 */
public class SAPor2UnicodeConvertor extends Latin2UnicodeConvertor {
}
