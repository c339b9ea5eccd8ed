package com.epson.webmanager.localize;

/**
 * South American Portuguese text is Latin: it converts as Unicode2LatinConvertor does.
 */
public class Unicode2SAPorConvertor extends Unicode2LatinConvertor {
}
