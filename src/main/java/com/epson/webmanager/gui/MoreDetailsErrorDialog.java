/*
 * Extends the error dialog with a second button that asks the applet context to show a URL in the
 * named window. OK still disposes the dialog, but the extra button leaves it open.
 */
package com.epson.webmanager.gui;

import java.applet.AppletContext;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * An error dialog with one more button that shows the help page in the target window.
 */
public class MoreDetailsErrorDialog extends ErrorDialog
{
	public MoreDetailsErrorDialog(URL serverRootURL, Frame frame, String title, String message,
								  final AppletContext appletContext, final String moreDetailsURLString,
								  final String targetWindowName, ResourceBundle resourceBundle)
	{
		super(serverRootURL, frame, title, message, resourceBundle, ERROR_TYPE);
		// The label comes from moreDetailsButtonString, or is "Tell me about it" when the bundle
		// can't supply it.
		addButton(resourceBundle, "moreDetailsButtonString", "Tell me about it", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					// The URL is parsed only on click, so a malformed string is printed to the
					// console and never stops the dialog from being built.
					appletContext.showDocument(new URL(moreDetailsURLString), targetWindowName);
				}
				catch (MalformedURLException ex)
				{
					System.out.println(ex);
				}
			}
		});
	}
}
