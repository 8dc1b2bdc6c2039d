package fr.telrenex.reactiveinput.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the files of the devices.
 */
public class FilesUtilities {

	/**
	 * Writes an input recording as text, one line per entry of the list: the last slot index,
	 * the slot definitions, then one line per tick of slot events; the entries of a line are
	 * separated by tabs.
	 *
	 * @param eventList [Integer lastSlot, SlotDefinition[], SlotEvent[] per tick]
	 * @return false when the file could not be written
	 */
	public static boolean saveDInputRecorderData(Object eventList, String file) {
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			try {
				for (Iterator i = ((List) eventList).iterator(); i.hasNext();) {
					Object entry = i.next();
					if (entry instanceof Object[]) {
						Object[] entries = (Object[]) entry;
						String line = "";
						for (int j = 0; j < entries.length; j++)
							if (entries[j] != null)
								line += (line.length() == 0 ? "" : "\t") + entries[j];
						out.println(line);
					} else
						out.println(entry);
				}
			} finally {
				out.close();
			}
			return !out.checkError();
		} catch (IOException e) {
			System.err.println("Cannot write " + file + ": " + e);
			return false;
		}
	}
}
