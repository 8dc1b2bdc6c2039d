package fr.telrenex.lite;

/**
 * Marks the lites the user can move: a pick with PICK_MANIPULABLE only answers these.
 */
public interface Manipulable {
}
