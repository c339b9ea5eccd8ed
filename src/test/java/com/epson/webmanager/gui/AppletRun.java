package com.epson.webmanager.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import standin.AppletHost;
import standin.ManagementServer;

/**
 * Runs the applet in the applet host against the server stand-in on a copy of the sample data,
 * on the Windows PC stand-in in a folder of its own, and answers its dialogs by their buttons.
 */
class AppletRun {

	/** The applet, recording every message it shows. */
	public static class Watched extends PrinterDriverDistribute {
		final List<String> messages = new Vector<String>();

		protected void showMassage(String massage) {
			messages.add(massage);
			super.showMassage(massage);
		}
	}

	static final String D1 = "1;198.51.100.7;;0000489a010d;";

	final Path pc;
	final Path data;
	final HttpServer server;
	Watched applet;

	AppletRun(Path pc, Path data) throws Exception {
		this.pc = pc;
		this.data = data;
		Path sample = Path.of("stubs/server-data");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (!f.equals(sample))
					Files.copy(f, data.resolve(sample.relativize(f).toString()));
		}
		server = ManagementServer.start(0, data.toFile());
		System.setProperty("windowspc.dir", pc.toString());
	}

	/** Writes a file of the PC's state, one line an entry, fields split by tabs. */
	AppletRun pc(String file, String... lines) throws Exception {
		Files.writeString(pc.resolve(file), String.join("\n", lines) + "\n");
		return this;
	}

	String pc(String file) throws Exception {
		File f = pc.resolve(file).toFile();
		return f.exists() ? Files.readString(f.toPath()) : "";
	}

	String log() throws Exception {
		File f = data.resolve("distribution.log").toFile();
		return f.exists() ? Files.readString(f.toPath(), Charset.forName("MS932")) : "";
	}

	/** Starts the applet for a device, as the host does, with the help page parameters; a null model is left out. */
	AppletRun start(String deviceId, String ip, String model) throws Exception {
		applet = (Watched) AppletHost.start(new String[] { Watched.class.getName(),
			"http://127.0.0.1:" + server.getAddress().getPort() + "/", "GroupID=1", "DeviceID=" + deviceId,
			"DeviceIPAddress=" + ip, model == null ? "" : "DeviceModelName=" + model,
			"MoreDetailsURLString=help/details", "MoreDetailsURLString_No2=help/details2" });
		return this;
	}

	/** Waits for a dialog with that button, presses it and gives the dialog's text. */
	String press(String buttonLabel) throws Exception {
		for (int i = 0; i < 1200; i++) {
			for (Window w : Window.getWindows()) {
				Button button = w instanceof Dialog && w.isShowing() ? find(w, buttonLabel) : null;
				if (button != null) {
					StringBuffer text = new StringBuffer();
					labels(w, text);
					EventQueue.invokeAndWait(() -> button.dispatchEvent(
						new ActionEvent(button, ActionEvent.ACTION_PERFORMED, buttonLabel)));
					return text.toString();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + buttonLabel + " after " + applet.messages);
	}

	static Button find(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof Button && label.equals(((Button) child).getLabel()))
				return (Button) child;
			if (child instanceof Container && find((Container) child, label) != null)
				return find((Container) child, label);
		}
		return null;
	}

	static void labels(Container c, StringBuffer text) {
		for (Component child : c.getComponents()) {
			if (child instanceof Label)
				text.append(((Label) child).getText()).append(' ');
			if (child instanceof Container)
				labels((Container) child, text);
		}
	}

	/** Waits for the applet's run to end and gives the last message it showed. */
	String finish() throws Exception {
		if (applet.initializerThread != null)
			applet.initializerThread.join(120000);
		AppletHost host = (AppletHost) com.epson.webmanager.util.Utility.getParentFrame(applet);
		host.dispose();
		server.stop(0);
		return applet.messages.get(applet.messages.size() - 1);
	}
}
