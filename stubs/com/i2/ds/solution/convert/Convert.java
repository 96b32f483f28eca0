// Stand-in for the separate PDX-to-NFF converter, which can't be had here. It takes the arguments
// that ImportRequestCFUtils.convertPDXtoNFF passes, fails when the input file or the -m mapping file
// is missing, and otherwise writes the -t file into the tempdir of the convert bundle, with no real
// PDX parsing.
package com.i2.ds.solution.convert;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ResourceBundle;

public class Convert {
	public static void main(String[] args) throws Exception {
		String target = null, mapping = null, input = null;
		for (String arg : args) {
			if (arg.startsWith("-t="))
				target = arg.substring(3);
			else if (arg.startsWith("-m="))
				mapping = arg.substring(3);
			else if (!arg.startsWith("-"))
				input = arg;
		}
		for (String file : new String[] { input, mapping })
			if (file == null || !new File(file).isFile())
				throw new FileNotFoundException("convert: no file " + file);
		File out = new File(ResourceBundle.getBundle("convert").getString("tempdir"), target);
		out.getParentFile().mkdirs();
		Files.writeString(out.toPath(), "NFF of " + input + " mapped by " + mapping + "\n");
	}
}
