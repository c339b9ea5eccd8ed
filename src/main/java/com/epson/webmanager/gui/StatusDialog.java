package com.epson.webmanager.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * A modal message without buttons. The applet shows it from a thread of its own and disposes it.
 * The other dialogs add their buttons below the message.
 */
public class StatusDialog extends Dialog
{
	protected Panel buttonPanel;

	public StatusDialog(URL serverRootURL, Frame frame, String title, String message)
	{
		super(frame, title, true);
		setLayout(new BorderLayout());
		Panel messagePanel = new Panel(new java.awt.GridLayout(0, 1));
		StringTokenizer lines = new StringTokenizer(message, "\n");
		while ( lines.hasMoreTokens() )
		{
			messagePanel.add(new Label(lines.nextToken()));
		}
		add("Center", messagePanel);
		buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
		add("South", buttonPanel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Adds a button whose label is the bundle's text for the key, or the given text.
	 */
	protected Button addButton(ResourceBundle resourceBundle, String key, String defaultLabel, ActionListener listener)
	{
		String label = defaultLabel;
		try
		{
			if ( resourceBundle != null )
				label = resourceBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
		}
		Button button = new Button(label);
		button.addActionListener(listener);
		buttonPanel.add(button);
		return button;
	}

	public void show()
	{
		pack();
		if ( getOwner() != null )
			setLocationRelativeTo(getOwner());
		super.show();
	}
}
