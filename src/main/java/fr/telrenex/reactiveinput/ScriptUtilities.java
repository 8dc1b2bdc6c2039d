package fr.telrenex.reactiveinput;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * "Static" class which groups together the methods and tools to manage the
 * programs in Reactive Scripts
 */
public class ScriptUtilities {

	//
	// CONSTANTS
	//

	public static final String OPEN_BLOCK		= "{";
	public static final String CLOSE_BLOCK	= "}";
	public static final String ITEM_SEPARATOR	= ";";
	public static final String STRING_DELIMITER	= "\"";
	public static final String INDENT_TAB		= "  ";

	//
	// METHODS
	//

	/**
	 * Add a block structure ("{" and "}") around the specified String.
	 * 
	 * @param text
	 *          String to return enclosed in a block
	 * @return String with block structure added
	 * @see #addEnd
	 */
	static String addBlock(String text) {
		return OPEN_BLOCK+text+CLOSE_BLOCK;
	}

	/**
	 * If the specified String needs block delimiters ("{" and "}") to be
	 * designated as a single element in a list, the method adds these block
	 * delimiters. Otherwise, the method simply adds the item separator (";")
	 * (if not already present).
	 * 
	 * @param text
	 *          String to return with a block or terminating separator
	 * @return the String with a block or a terminating separator
	 * @see #needsBlock
	 */
	public static String addDelimiters(String text) {
		// Example: "a" gives "a;", while "a; b" gives "{a; b}".
		if (needsBlock(text))
			return addBlock(text);
		else
			return addEnd(text);
	}

	/**
	 * Add an end separator (";" -- if not already present) to the
	 * specified String.
	 * 
	 * @param text
	 *          String to terminate
	 * @return the String with an added terminating separator
	 * @see #addBlock
	 */
	static String addEnd(String text) {
		// Only a missing trailing ";" is added, so "a;" stays "a;".
		if (!text.endsWith(ITEM_SEPARATOR))
			text += ITEM_SEPARATOR;
		return text;
	}

	/**
	 * Check the proper structure of block delimiters.
	 * 
	 * @param text
	 *          String to verify (can be code in progress)
	 * @return array of 2 integers: <code>{ missingOpenBlocks, missingCloseBlocks }</code>.<br>
	 *         The numbers which complete
	 *         the program can then be obtained with: <code>"{".reiterate(missingOpenBlocks) + text + "}".reiterate(missingCloseBlocks)</code>
	 */
	public static int[] checkBlockStructure(String text) {
		// Depth scan over braces. openCount is the running depth, and missingOpenBlocks is how far
		// it has fallen below zero. Example: "}a{{" dips to -1 and ends at 1, giving {1, 2}, and
		// "{" + "}a{{" + "}}" balances.
		int pos = 0;
		int openCount = 0;
		int nextOpenBlock;
		int nextCloseBlock;
		int missingOpenBlocks = 0;
		do {
			nextOpenBlock = text.indexOf(OPEN_BLOCK, pos);
			nextCloseBlock = text.indexOf(CLOSE_BLOCK, pos);
			if ((nextOpenBlock == -1) && (nextCloseBlock == -1)) {
				// no more blocks
				pos = -1;
			} else if ((nextOpenBlock != -1)
					&& ((nextOpenBlock < nextCloseBlock) || (nextCloseBlock == -1))) {
				// next block is an open {
				pos = nextOpenBlock + 1;
				openCount++;
			} else if ((nextCloseBlock != -1)
					&& ((nextCloseBlock < nextOpenBlock) || (nextOpenBlock == -1))) {
				// next block is a close }
				pos = nextCloseBlock + 1;
				openCount--;
			}
			if (openCount < -missingOpenBlocks)
				missingOpenBlocks = -openCount;
		} while (pos != -1);
		// Closes needed are the final depth plus the opens that will be prepended.
		return new int[] { missingOpenBlocks, openCount + missingOpenBlocks };
	}

	/**
	 * Extract the block following the specified type name.
	 * 
	 * @param source
	 *          String where to find the block
	 * @param type
	 *          name of block to extract
	 * @return extracted block section, or <code>null</code> if not found
	 */
	public static String extractSection(String source, String type) {
		String section = null;
		// search section with correct type
		int pos;
		int pos2;
		// The type name is matched only outside braces, so the same name inside another block is
		// skipped.
		pos = outsideIndexOf(source, type);
		// extract section
		if (pos != -1) {
			String sub_source = source.substring(pos + type.length());
			// The section runs from just after the name to the brace closing the first "{" after
			// it. Example: source "name {a; b;} rest" with type "name" gives "a; b".
			pos2 = indexOfCloseBlock(sub_source);
			if (pos2 != -1) {
				section = sub_source.substring(0, pos2 + 1).trim();
				section = removeDelimiters(section);
			}
		}
		if (section == null)
			return null;
		// clean up section
		section = section.trim();
		return section;
	}

	/**
	 * Extract a list of generic elements placed between brackets: "[...]",
	 * separated by commas outside of block delimiters.
	 * 
	 * @param text
	 *          String containing the list of elements to find
	 * @return the list of the corresponding generic elements
	 */
	private static String[] getGenericElements(String text) {
		Vector elements = new Vector();
		// First "[" and last "]", so nested brackets stay inside. Commas are split only outside
		// braces, not brackets, and empty items such as in "[a,,b]" are dropped.
		int openBlock = text.indexOf('[');
		int closeBlock = text.lastIndexOf(']');
		if ((openBlock == -1) || (closeBlock == -1))
			return new String[0];
		text = text.substring(openBlock + 1, closeBlock);

		// find elements
		while (text.length() > 0) {
			String element;
			int comma = outsideIndexOf(text, ",");
			if (comma == -1) {
				element = text.trim();
				text = "";
			} else {
				element = text.substring(0, comma).trim();
				text = text.substring(comma + 1);
			}
			if (element.length() > 0)
				elements.add(element);
		}
		return MyUtil.toStrings(elements);
	}

	/**
	 * Indent the specified source.
	 * 
	 * @param source
	 *          source String to indent
	 * @return indented source
	 */
	public static String indent(String source) {
		return indent(source, true, true);
	}

	/**
	 * Indent the specified source.
	 * 
	 * @param source
	 *          source String to indent
	 * @param indent_semi
	 *          <code>true</code> if indentation tabs are inserted according to
	 *          the block level; <code>false</code> if no indentation is added.
	 * @param interruptible_line
	 *          <code>true</code> if a line break is put after each ";", "{"
	 *          and "}"; <code>false</code> if a blank space is put instead
	 *          (indentation is then only added after existing line breaks).
	 * @return indented source
	 */
	public static String indent(String source, boolean indent_semi, boolean interruptible_line) {
		int pos, pos0, pos1, pos2, pos3;
		int level = 0;
		int count;
		String code = source, prefix, new_code;
		pos = -1;
		// Each pass rewrites the text between the previous and the next "{", "}" or ";". The
		// segment is trimmed, so re-indenting does not pile up whitespace. It is then prefixed
		// with the level's tabs and followed by a newline or a space. Example: "a{b;}" becomes
		// "a{\n  b;\n}\n".
		while (pos < code.length() - 1) {
			pos0 = pos;
			pos1 = code.indexOf(OPEN_BLOCK, pos + 1);
			pos2 = code.indexOf(CLOSE_BLOCK, pos + 1);
			pos3 = code.indexOf(ITEM_SEPARATOR, pos + 1);
			if ((pos1 == -1) && (pos2 == -1) && (pos3 == -1)) {
				// no more delimiters
				pos = code.length();
			} else if ((pos1 != -1) && ((pos1 < pos2) || (pos2 == -1)) && ((pos1 < pos3) || (pos3 == -1))) {
				// pos1 is smallest block delimiter
				pos = pos1;
				prefix = code.substring(0, pos0 + 1);
				if (indent_semi && (interruptible_line || (pos0 == -1) || (code.charAt(pos0) == '\n')))
					for (count = 0; count < level; count++)
						prefix += INDENT_TAB;
				new_code = prefix + code.substring(pos0 + 1, pos + 1).trim()
						+ (interruptible_line ? "\n" : " ")
						+ code.substring(pos + 1);
				// Shifting by the length change leaves pos on the newline or space inserted after
				// the delimiter. The next segment then starts after it, and charAt(pos0) shows
				// whether a line break precedes it.
				pos = pos1 + (new_code.length() - code.length());
				code = new_code;
				// The level rises after the "{" line is written, so the opening line stays at the
				// outer level.
				level++;
			} else if ((pos2 != -1) && ((pos2 < pos1) || (pos1 == -1)) && ((pos2 < pos3) || (pos3 == -1))) {
				// pos2 is smallest block delimiter
				pos = pos2;
				// The level drops before writing, so "}" lines up with the line of its "{".
				level--;
				prefix = code.substring(0, pos0 + 1);
				if (indent_semi && (interruptible_line || (pos0 == -1) || (code.charAt(pos0) == '\n')))
					for (count = 0; count < level; count++)
						prefix += INDENT_TAB;
				new_code = prefix + code.substring(pos0 + 1, pos + 1).trim()
						+ (interruptible_line ? "\n" : " ")
						+ code.substring(pos + 1);
				pos = pos2 + (new_code.length() - code.length());
				code = new_code;
			} else if ((pos3 != -1) && ((pos3 < pos1) || (pos1 == -1)) && ((pos3 < pos2) || (pos2 == -1))) {
				// pos3 is smallest block delimiter
				pos = pos3;
				prefix = code.substring(0, pos0 + 1);
				if (indent_semi && (interruptible_line || (pos0 == -1) || (code.charAt(pos0) == '\n')))
					for (count = 0; count < level; count++)
						prefix += INDENT_TAB;
				new_code = prefix + code.substring(pos0 + 1, pos + 1).trim()
						+ (interruptible_line ? "\n" : " ")
						+ code.substring(pos + 1);
				pos = pos3 + (new_code.length() - code.length());
				code = new_code;
			}
		}
		return code;
	}

	/**
	 * Find the index of the next close block delimiter ("}" at level 0).
	 * 
	 * @param text
	 *          String to verify
	 * @return the index of the close block delimiter (at level 0), or -1 if not
	 *         found
	 */
	public static int indexOfCloseBlock(String text) {
		// Without any "}" no close can be found, so the scan is skipped.
		if (text.indexOf(CLOSE_BLOCK) == -1)
			return -1;
		int pos = -1;
		int pos1;
		int pos2;
		int openCount = 0;
		// Depth starts at 0, and the first delimiter bringing it back to 0 is returned, which is
		// the brace closing the first "{". Example: "x {a {b} c} d" gives 10.
		while (pos < text.length() - 1) {
			pos1 = text.indexOf(OPEN_BLOCK, pos + 1);
			pos2 = text.indexOf(CLOSE_BLOCK, pos + 1);
			if ((pos1 == -1) && (pos2 == -1))
				// no more blocks
				return -1;
			else if ((pos1 != -1) && ((pos1 < pos2) || (pos2 == -1))) {
				// next block is an open {
				pos = pos1;
				openCount++;
			} else if ((pos2 != -1) && ((pos2 < pos1) || (pos1 == -1))) {
				// next block is a close }
				pos = pos2;
				openCount--;
			}
			// if level is 0, return pos
			if (openCount == 0)
				return pos;
		}
		return -1;
	}

	/**
	 * Compose a left/right script.
	 * 
	 * @param source
	 *          String list (array) corresponding to a set of pairs of
	 *          left/right Strings
	 * @param separator
	 *          String to insert between the left and right String
	 * @return the composed script
	 * @see #listLeftRights
	 */
	public static String leftRightsScript(String[] source, String separator) {
		String result = "";
		// source holds left/right pairs, so its length must be even. An empty right writes only
		// the left, with its delimiters. Pairs are joined by single spaces.
		for (int count = 0; count < source.length; count += 2) {
			String left = source[count];
			String right = source[count + 1];
			if (right.equals(""))
				result += addDelimiters(left);
			else
				result += left + separator + addDelimiters(right);
			if (count < source.length - 2)
				result += " ";
		}
		return result;
	}

	/**
	 * Extract the list of elements composing a Reactive program. The
	 * method extracts all the elements, including those which are not complete
	 * (in particular, final ";" if there are the correct number of close blocks).
	 * 
	 * @param text
	 *          String to analyse
	 * @return String list (array) corresponding to the elements found
	 */
	public static String[] listElements(String text) {
		Vector elements = new Vector();

		if (text == null)
			return new String[0];

		int pos1 = -1;
		int pos2; // element start
		int pos3; // element end
		// Each element ends at the first ";" outside braces or at the brace closing the first
		// block, whichever comes first. It keeps that delimiter and its leading whitespace.
		// Example: "a; {b; c} d" gives "a;", " {b; c}" and " d". Whitespace-only pieces are
		// dropped.
		do {
			pos2 = pos1 + 1;
			pos3 = searchEnd(text.substring(pos1 + 1));
			if (pos3 != -1) {
				pos3 += pos2;
				String element = text.substring(pos2, pos3 + 1);
				if (element.trim().length() > 0)
					elements.add(element);
			}
			pos1 = pos3;
		} while ((pos3 != -1) && (pos3 < text.length() - 1));

		return toStrings(elements);
	}

	/**
	 * Extract the left/right elements found in a (script) String.
	 * 
	 * @param source
	 *          source String to analyse
	 * @param separator
	 *          Strings separating the left-hand and right-hand elements
	 * @return String list (array) corresponding to a set of pairs of
	 *         left/right Strings
	 * @see #leftRightsScript
	 */
	public static String[] listLeftRights(String source, String separator) {
		String[] elements = listElements(source);
		Vector left_rights = new Vector();
		int element_length = separator.length();
		for (int count = 0; count < elements.length; count++) {
			String element = elements[count].trim();
			// The first separator is used, even one inside braces. A separator at the very end
			// counts as none and leaves right empty. Example with "=": "x = 1; y = {a; b}" gives
			// "x ", "1", "y ", "a; b", so the left keeps its trailing space.
			int pos = element.indexOf(separator);
			String left;
			String right;
			if ((pos == -1) || (pos + element_length >= element.length())) {
				left = removeDelimiters(element);
				right = "";
			} else {
				left = element.substring(0, pos);
				right = removeDelimiters(element.substring(pos + element_length).trim());
			}
			left_rights.add(left);
			left_rights.add(right);
		}
		return MyUtil.toStrings(left_rights);
	}

	/**
	 * Generate a Reactive script based on the specified elements list.
	 * 
	 * @param list
	 *          String list used to generate the script
	 * @return generated Reactive script
	 */
	public static String listScript(String[] list) {
		String result = "";
		for (int count = 0; count < list.length; count++) {
			result += list[count];
			if (count < list.length - 1)
				result += " ";
		}
		return result;
	}

	/**
	 * Indicates whether the String needs block delimiters ("{" and "}") to be
	 * designated as a single element in a list.
	 * 
	 * @param text
	 *          String to verify
	 * @return <code>true</code> if the String needs a block; <code>false</code> if not
	 * @see #addDelimiters
	 */
	static boolean needsBlock(String text) {
		// With a ";" appended, a single element ends exactly at the last character, and an earlier
		// end means more than one element. Example: "a" needs no block, "a; b" does.
		text = addEnd(text);
		if (searchEnd(text) != text.length() - 1)
			return true;
		return false;
	}

	/**
	 * Find an index of target String outside of block delimiters.
	 * 
	 * @param text
	 *          String to verify
	 * @param target
	 *          target String to find
	 * @return the index of the target String (outside of block delimiters), or -1 if not found
	 */
	public static int outsideIndexOf(String text, String target) {
		// Quick exit when the target does not occur at all.
		if (text.indexOf(target) == -1)
			return -1;
		int pos = -1;
		int pos0;
		int pos1;
		int pos2;
		int level = 0;
		int level0;
		// Walks from brace to brace. Only stretches that sit at depth 0 are searched, and a hit
		// must start before the next brace. Example: "{a,b},c" with "," gives 5. Stretches below
		// depth 0, after a stray "}", are not searched.
		while (pos < text.length() - 1) {
			level0 = level;
			pos0 = pos;
			pos1 = text.indexOf(OPEN_BLOCK, pos + 1);
			pos2 = text.indexOf(CLOSE_BLOCK, pos + 1);
			if ((pos1 == -1) && (pos2 == -1))
				// no more block delimiters
				pos = text.length();
			else if ((pos1 != -1) && ((pos1 < pos2) || (pos2 == -1))) {
				// next block delimiter is an open {
				pos = pos1;
				level++;
			} else if ((pos2 != -1) && ((pos2 < pos1) || (pos1 == -1))) {
				// next block delimiter is a close }
				pos = pos2;
				level--;
			}
			// if level was 0, check for target between the previous and the current delimiter
			if (level0 == 0) {
				int pos3 = text.indexOf(target, pos0 + 1);
				if ((pos3 != -1) && (pos3 < pos))
					return pos3;
			}
		}
		return -1;
	}

	/**
	 * Remove block markers ("{" and "}") from the specified String, if these
	 * markers start and end the String.
	 * 
	 * @param text
	 *          String to remove from
	 * @return modified String
	 */
	static String removeBlock(String text) {
		// Both ends must be braces, and "{}" becomes "".
		if ((text.startsWith(OPEN_BLOCK)) && (text.endsWith(CLOSE_BLOCK))) {
			if (text.length() == 2)
				return "";
			text = text.substring(1, text.length() - 1);
		}
		return text;
	}

	/**
	 * Remove block markers ("{" and "}") from the specified text, if these markers and a separator,
	 * if any, start and end the text.
	 * 
	 * @param source
	 *          String from which to remove
	 * @return modified String
	 */
	public static String removeDelimiters(String source) {
		return removeEnd(removeBlock(source));
	}

	/**
	 * Removes one trailing ";" only.
	 */
	static String removeEnd(String text) {
		if (text.endsWith(ITEM_SEPARATOR))
			text = text.substring(0, text.length() - 1);
		return text;
	}

	/**
	 * Try to repair the missing block delimiters in a block structure.
	 * 
	 * @param code
	 *          String containing the code to repair
	 * @return repaired code
	 */
	public static String repairBlockStructure(String code) {
		String result = code;
		int[] missing_blocks = checkBlockStructure(code);
		int missingOpenBlocks = missing_blocks[0];
		int missingCloseBlocks = missing_blocks[1];
		String complete;
		// Added braces are set apart from the code by "# " and " #". Example: "a}" gives "{# a}".
		if (missingOpenBlocks > 0) {
			complete = "";
			for (int count = 0; count < missingOpenBlocks; count++)
				complete += OPEN_BLOCK;
			complete += "# ";
			result = complete + result;
		}
		if (missingCloseBlocks > 0) {
			complete = " #";
			for (int count = 0; count < missingCloseBlocks; count++)
				complete += CLOSE_BLOCK;
			result += complete;
		}
		return result;
	}

	/**
	 * Search for the end index in a Reactive program element (the element is
	 * either the first element found, or the element started by the program
	 * String; block delimiters around the details are not taken into account).
	 * 
	 * @param text
	 *          program String
	 * @return the end index
	 */
	public static int searchEnd(String text) {
		// Whichever comes first of a top-level ";" and the close of the first block. With neither,
		// the whole text is one element and its last index is returned, which is -1 for "".
		int pos1 = outsideIndexOf(text, ITEM_SEPARATOR);
		int pos2 = indexOfCloseBlock(text);
		if ((pos1 == -1) && (pos2 == -1))
			return text.length() - 1;
		if (pos1 == -1)
			return pos2;
		if (pos2 == -1)
			return pos1;
		return Math.min(pos1, pos2);
	}

	/**
	 * Find the first character which may be part of an operator (a character
	 * which is not an (ASCII) letter, digit or underscore).
	 * 
	 * @param text
	 *          String to search
	 * @return the index of that character, or -1 if no operator found
	 */
	public static int searchOperator(String text) {
		char ch;
		int count;
		boolean operator = false;
		// Any char outside ASCII letters, digits and "_" counts, including spaces and accented
		// letters. The loop steps past the hit before stopping, hence count - 1.
		for (count = 0; (count < text.length()) && (!operator); count++) {
			ch = text.charAt(count);
			if (((ch < 'A') || (ch > 'Z'))
					&& ((ch < 'a') || (ch > 'z'))
					&& ((ch < '0') || (ch > '9'))
					&& (ch != '_'))
				operator = true;
		}
		if (operator)
			return count - 1;
		else
			return -1;
	}

	/**
	 * Find an operator in an array.
	 * 
	 * @param source
	 *          source String to verify
	 * @param operators
	 *          String array containing the operators to be found
	 * @return the smallest index; -1 if no operator found in the String
	 */
	public static int searchOperator(String source, String[] operators) {
		int smallest_index = -1;
		int index;
		// Only the earliest position is returned, not which operator matched.
		for (int count = 0; count < operators.length; count++) {
			index = source.indexOf(operators[count]);
			if ((index != -1) && ((smallest_index == -1) || (index < smallest_index)))
				smallest_index = index;
		}
		return smallest_index;
	}

	/**
	 * Generate a Reactive source text corresponding to the specified Object.
	 * 
	 * @param object
	 *          Object to use
	 * @return the generated String, or <code>"<null>"</code> if the object is <code>null</code>.
	 * @see #toValue
	 */
	public static String toScriptValue(Object object) {
		if (object == null)
			return "<null>";

		// The output is read back by toValue: booleans as "yes"/"no", an Enum as the name of its
		// current choice, and a Color as "r,g,b,a" such as "255,0,0,255".
		Class object_class = object.getClass();

		if (object_class.isArray()) {
			String result = "[";
			// Arrays must have a reference component type for this cast.
			Object[] objects = (Object[]) object;
			for (int count = 0; count < objects.length; count++) {
				result += toScriptValue(objects[count]);
				if (count < objects.length - 1)
					result += ", ";
			}
			return result + "]";
		} else if (Boolean.class.isAssignableFrom(object_class))
			return (((Boolean) object).booleanValue() ?
					"yes" :
						"no");
		else if (Enum.class.isAssignableFrom(object_class)) {
			Enum enum1 = ((Enum) object);
			return enum1.getChoices()[enum1.getValue()];
		} else if (MultiString.class.isAssignableFrom(object_class))
			return ((MultiString) object).getString();
		else if (Color.class.isAssignableFrom(object_class)) {
			Color color = (Color) object;
			String result;
			result = String.valueOf(color.getRed())+",";
			result += String.valueOf(color.getGreen())+",";
			result += String.valueOf(color.getBlue())+",";
			result += String.valueOf(color.getAlpha());
			return result;
		} else
			return object.toString();
	}

	/**
	 * Convert a Vector containing Strings into a String array.
	 * 
	 * @param vector
	 *          Vector object (containing Strings)
	 * @return corresponding String array
	 */
	public static String[] toStrings(Vector vector) {
		String[] strings = new String[vector.size()];
		vector.toArray(strings);
		return strings;
	}

	/**
	 * Generate an Object based on the specified Reactive source text.
	 * 
	 * @param text
	 *          String source to use
	 * @param class_
	 *          Class in which to generate the object
	 * @return the generated Object, or null if the Object type corresponding to
	 *         Class is not supported or <code>"<null>"</code> is converted into
	 *         <code>null</code>
	 * @see #toScriptValue
	 */
	public static Object toValue(String text, Class class_) {
		int comma1;
		int comma2;
		int comma3;
		int color_red;
		// Malformed numbers land in the catch below and yield null. For booleans, any text other
		// than "yes" or "true", in any case, becomes false.
		try {
			// "<null>" mirrors what toScriptValue writes for null.
			if (text.equals("<null>"))
				return null;
			if (class_.isArray()) {
				// Items are parsed one by one with the component type, so a bad number yields a
				// null item rather than failing the whole array.
				String[] element_values = getGenericElements(text);
				Class component_class = class_.getComponentType();
				int element_count = element_values.length;
				Object[] elements = (Object[]) Array.newInstance(component_class,
						element_count);
				for (int count = 0; count < element_count; count++)
					elements[count] = toValue(element_values[count], component_class);
				return elements;
			} else if (Enum.class.isAssignableFrom(class_)) {
				Constructor constructor;
				try {
					// Needs a public (int) constructor. The instance built with 0 is only used to
					// read the choice list, and an unknown choice name yields null.
					constructor = class_.getConstructor(new Class[] { Integer.TYPE });
					Enum enum1 = (Enum) constructor.newInstance(new Object[] { new Integer(
							0) });
					int choice_index = MyUtil.search(enum1.getChoices(), text);
					if (choice_index == -1)
						return null;
					else
						return constructor
						.newInstance(new Object[] { new Integer(choice_index) });
				} catch (NoSuchMethodException e) {
					return null;
				} catch (InstantiationException e) {
					return null;
				} catch (IllegalAccessException e) {
					return null;
				} catch (InvocationTargetException e) {
					return null;
				}
			} else if (MultiString.class.isAssignableFrom(class_))
				return new MultiString(text);
			else if (class_ == String.class)
				return text;
			else if ((class_ == Integer.TYPE) || (class_ == Integer.class))
				return new Integer(text);
			else if ((class_ == Boolean.TYPE) || (class_ == Boolean.class))
				return new Boolean((text.equalsIgnoreCase("yes")) || (text.equalsIgnoreCase("true")));
			else if ((class_ == Float.TYPE) || (class_ == Float.class))
				return new Float(text);
			else if ((class_ == Double.TYPE) || (class_ == Double.class))
				return new Double(text);
			else if ((class_ == Byte.TYPE) || (class_ == Byte.class))
				return new Byte(text);
			else if ((class_ == Long.TYPE) || (class_ == Long.class))
				return new Long(text);
			else if (File.class.isAssignableFrom(class_))
				return new File(text);
			else if (Color.class.isAssignableFrom(class_))
				try {
					// Expects "r,g,b,a". Missing commas, bad numbers or components outside 0 to
					// 255 all end in Color.black.
					comma1 = text.indexOf(",");
					comma2 = text.indexOf(",",comma1+1);
					comma3 = text.indexOf(",",comma2+1);
					color_red = Integer.parseInt(text.substring(0,comma1));
					int color_green = Integer.parseInt(text.substring(comma1+1,comma2));
					int color_blue = Integer.parseInt(text.substring(comma2+1,comma3));
					int color_alpha = Integer.parseInt(text.substring(comma3+1));
					return new Color(color_red,color_green,color_blue,color_alpha);
				} catch (Exception e) {
					return Color.black;
				}
			else
				return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
