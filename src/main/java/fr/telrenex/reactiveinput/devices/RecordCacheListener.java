package fr.telrenex.reactiveinput.devices;

/**
 * Told when a recording in DVirtualUser.cache changes.
 */
public interface RecordCacheListener {
	/**
	 * @return false to be left out of the updates
	 */
	boolean isReadyForCache();

	/**
	 * @param content the event list that changed, or null when no file is named
	 */
	void cacheUpdated(Object content);
}
