package host;

import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One edit run through the example host on example/data.txt, with what it printed. */
public class HostRun {
	public final XDCFDefaultEdit function;
	public final String out;

	static final String MESSAGES = "--- messages on timanager\n";

	public HostRun(String functionClass, String... edit) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList("example/data.txt", functionClass));
		args.addAll(Arrays.asList(edit));
		PrintStream console = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			function = ExampleHost.run(args.toArray(new String[0]));
		} finally {
			System.setOut(console);
		}
		out = buffer.toString();
	}

	/** The host's line for a stored object ("CLASS ID PROP=VALUE ..."), or null when there is none. */
	public String object(String className, String id) {
		for (String line : stored().split("\n"))
			if ((line + " ").startsWith(className + " " + id + " "))
				return line;
		return null;
	}

	public String stored() {
		return out.substring(out.indexOf("--- stored objects\n"), out.indexOf(MESSAGES));
	}

	/** The messages received on timanager, a line each. */
	public String messages() {
		return out.substring(out.indexOf(MESSAGES) + MESSAGES.length());
	}
}
