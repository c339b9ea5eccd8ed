/*
 * Checked exception that carries only a detail message, for an archive whose format is not
 * accepted.
 */
package com.epson.webmanager.win32;

//////////////////////////////////////////////////////////////
//
//	[Name] InvalidArchiveFormatException.java
// 	[Description]  Invalid CAB file format
//
//////////////////////////////////////////////////////////////////


public class InvalidArchiveFormatException extends Exception
{
    public InvalidArchiveFormatException(String detailMessage) {super(detailMessage);}
}
