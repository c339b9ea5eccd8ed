/*
 * Builds a modal dialog on StatusDialog that shows the message under a heading and has one OK
 * button that disposes it. The type chooses the heading text. Type ERROR_TYPE gets the error
 * heading, and every other value gets the notice heading.
 */
package com.epson.webmanager.gui;

import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A modal message closed with OK. Type 1 is an error, type 3 a notice.
 */
public class ErrorDialog extends StatusDialog
{
	public static final int ERROR_TYPE = 1;
	public static final int NOTICE_TYPE = 3;

	public ErrorDialog(URL serverRootURL, Frame frame, String title, String message, ResourceBundle resourceBundle, int type)
	{
		super(serverRootURL, frame, title, message);
		// These English texts stay when the bundle is null or lacks the key, because the exception
		// is swallowed.
		String heading = ( type == ERROR_TYPE ) ? "Error" : "Notice";
		try
		{
			if ( resourceBundle != null )
				heading = resourceBundle.getString( ( type == ERROR_TYPE ) ? "errorHeadingString" : "noticeHeadingString" );
		}
		catch (MissingResourceException e)
		{
		}
		add("North", new Label(heading));
		// The label comes from okButtonString, or is "OK" when the bundle can't supply it.
		addButton(resourceBundle, "okButtonString", "OK", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
}
