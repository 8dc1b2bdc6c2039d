/*
 * Matches a string against a pattern where '*' stands for any run of characters and '?' for any
 * one character, by splitting the pattern at its first '*' and recursing on what remains. Each
 * branch relies on w_indexOf, a substring search in which '?' matches any character.
 */
package fr.telrenex.reactiveinput.descriptor;

public class Wildcard {
    // sup = superstring, sub = pattern ('*' any sequence, '?' any char)
    public static boolean matches( String sup, String sub) {
	if ((sup == null)||(sub == null)) return false;
	int i =  sub.indexOf( '*');
	if (i == -1) return w_equals( sup, sub); // no wildcard, use equals
	else if (i == 0) {
	    // leading wildcard case
	    int i2 = sub.indexOf( '*', 1);
	    if (i2 == -1) {
		// pattern "*suffix"
		String s = sub.substring( 1);
		if (s.length() > sup.length()) return false;
		// For '*suffix', compares the tail: 'report.txt' with '*.txt' compares '.txt' to '.txt'.
		return w_equals( sup.substring( sup.length()-s.length()), s);
	    } else {
		// pattern "*infix*rest"
		String s = sub.substring( i+1, i2);
		int index = w_indexOf( sup, s);
		if (index == -1) return false;
		// Takes the leftmost match of the infix, then recurses with the pattern from the second
		// '*': 'xaby' with '*ab*' recurses on 'y' with '*'.
		return matches( sup.substring( index+s.length()), sub.substring( i2));
	    }
	} else {
	    // pattern "prefix*rest"
	    if (i > sup.length()) return false;
	    if (w_indexOf(sup, sub.substring(0, i)) != 0) return false;
	    // A trailing '*' accepts whatever follows the prefix.
	    if (i == sub.length()-1) return true;
	    return matches( sup.substring(i), sub.substring(i));
	}
    }
    private static boolean w_equals( String s1, String s2) {
	if (s1.length() != s2.length()) return false;
	if (s1.length() == 0) return true;
	// Equal lengths leave only start 0 to test, so this is an equality check in which '?' matches
	// any character.
	return w_indexOf(s1, s2) != -1;
    }
    private static int w_indexOf( String superstring, String substring) {
	boolean found = false;
	int i = 0;
	for (i=0; i<=superstring.length()-substring.length() && !found; i++) {
	    found = true;
	    for (int j=0; j<substring.length() && found; j++) 
		found = superstring.charAt(i+j) == substring.charAt(j)
		    || substring.charAt(j) == '?';
	}
	// The loop increments i once more after a match, hence i-1: 'abc' with 'b' ends at i=2 and
	// returns 1.
	if (found) return i-1;
	else return -1;
    }
    private static int w_lastIndexOf( String superstring, String substring) {
	boolean found = false;
	int i = 0;
	i=superstring.length()-substring.length();
	while ((i>=0)&&(!found)) {
	    found = true;
	    for (int j=0; j<substring.length() && found; j++) 
		found = superstring.charAt(i+j) == substring.charAt(j)
		    || substring.charAt(j) == '?';
	    i--;
	}
	if (found) return i+1;
	else
	    return -1;
    }
}
