// Reads the device map of the group "Office" from the management server with
// util/ParameterReader and prints every entry. The applet host stand-in gives the plain applet its
// code base, as the browser's Java plug-in does for a map applet.
// Usage: java -cp target/classes example/DeviceMapExample.java <server URL> [language]
import com.epson.webmanager.common.Device;
import com.epson.webmanager.common.DeviceGroup;
import com.epson.webmanager.common.MapEntry;
import com.epson.webmanager.util.ParameterReader;

import java.applet.Applet;
import java.net.URL;
import java.util.Vector;

import standin.AppletHost;

@SuppressWarnings("removal")
public class DeviceMapExample {
    public static void main(String[] args) throws Exception {
	Applet applet = new Applet();
	applet.setStub(new AppletHost(applet, new URL(args[0]), new String[0]));
	// Without a language the names are kept as the server sends them.
	ParameterReader reader = args.length > 1 ? new ParameterReader(applet, args[1]) : new ParameterReader(applet);

	System.out.println("getDeviceAndSubDeviceGroupDetails:");
	print(reader.getDeviceAndSubDeviceGroupDetails(office(), true));
	System.out.println("getDeviceList:");
	print(reader.getDeviceList(office(), false));
	System.out.println("getAllDeviceList:");
	print(reader.getAllDeviceList(office(), false));
	// AWT keeps the VM alive
	System.exit(0);
    }

    // Each call adds entries, so each gets a fresh group.
    static DeviceGroup office() {
	DeviceGroup dg = new DeviceGroup(null, "Office");
	dg.setEncodedGroupName("Office");
	return dg;
    }

    static void print(DeviceGroup dg) {
	Vector entries = dg.getMapEntries();
	for (int i = 0; i < entries.size(); i++) {
	    MapEntry e = (MapEntry) entries.elementAt(i);
	    StringBuffer sb = new StringBuffer("  ");
	    if (e instanceof Device) {
		Device d = (Device) e;
		sb.append("device ").append(d.getDeviceKey());
		sb.append(" model=").append(d.getModelName()).append(" host=").append(d.getHostName());
	    } else {
		DeviceGroup g = (DeviceGroup) e;
		sb.append("group ").append(g.getDisplayedGroupName() != null ? g.getDisplayedGroupName() : g.getGroupName());
	    }
	    sb.append(" map=").append(e.getMapCoordinateX()).append(',').append(e.getMapCoordinateY());
	    sb.append(" list=").append(e.getMapCoordinateListX()).append(',').append(e.getMapCoordinateListY());
	    if (e instanceof Device)
		sb.append(" available=").append(((Device) e).isAvailable());
	    sb.append(" tooltip=").append(e.getTooltipText(0, 0));
	    System.out.println(sb);
	}
    }
}
