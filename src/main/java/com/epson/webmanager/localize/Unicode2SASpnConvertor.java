package com.epson.webmanager.localize;

/**
 * South American Spanish text is Latin: it converts as Unicode2LatinConvertor does.
 */
public class Unicode2SASpnConvertor extends Unicode2LatinConvertor {
}
