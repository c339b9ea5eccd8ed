/*
 * A modal question whose two buttons record the answer and close the dialog. Because show blocks
 * until dispose, the caller reads yesButtonPressed after show returns. Subclasses pass their own
 * bundle keys and fallback labels to the protected constructor.
 */
package com.epson.webmanager.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * A modal question answered with Yes or No.
 */
public class QuestionDialog extends StatusDialog
{
	/**
	 * Stays false unless yes is clicked; closing the window through StatusDialog's windowClosing
	 * disposes the dialog without touching it.
	 */
	protected boolean bYesButtonPressed = false;

	public QuestionDialog(URL serverRootURL, Frame frame, String title, String message, ResourceBundle resourceBundle)
	{
		this(serverRootURL, frame, title, message, resourceBundle, "yesButtonString", "Yes", "noButtonString", "No");
	}

	/**
	 * The yes button is added before the no button, so it appears first in the centred button row.
	 */
	protected QuestionDialog(URL serverRootURL, Frame frame, String title, String message, ResourceBundle resourceBundle,
							 String yesKey, String yesLabel, String noKey, String noLabel)
	{
		super(serverRootURL, frame, title, message);
		addButton(resourceBundle, yesKey, yesLabel, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bYesButtonPressed = true;
				dispose();
			}
		});
		addButton(resourceBundle, noKey, noLabel, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bYesButtonPressed = false;
				dispose();
			}
		});
	}

	public boolean yesButtonPressed()
	{
		return bYesButtonPressed;
	}
}
