package com.epson.webmanager.gui;

import java.awt.Frame;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * A modal question answered with OK or Cancel; OK counts as yes.
 */
public class OkCancelDialog extends QuestionDialog
{
	public OkCancelDialog(URL serverRootURL, Frame frame, String title, String message, ResourceBundle resourceBundle)
	{
		super(serverRootURL, frame, title, message, resourceBundle, "okButtonString", "OK", "cancelButtonString", "Cancel");
	}
}
