package fr.telrenex.reactiveinput.devices;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the record cache the input recorders share.
 */
public class DVirtualUser {
	public static final RecordCache cache = new RecordCache();

	/**
	 * The event lists of the recordings, under the absolute paths of their .rec files, and the
	 * listeners told when one changes.
	 */
	public static class RecordCache {
		private final Hashtable lists = new Hashtable();
		private final Vector listeners = new Vector();

		public void addListener(RecordCacheListener listener) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}

		public void removeListener(RecordCacheListener listener) {
			listeners.remove(listener);
		}

		/**
		 * @param notify tell the listeners
		 */
		public void put(String path, Object list, boolean notify) {
			lists.put(path, list);
			if (notify)
				notifyUpdate(path);
		}

		public Object get(String path) {
			return lists.get(path);
		}

		/**
		 * @return the paths, as they are now
		 */
		public Set<String> keySet() {
			return new HashSet<String>(lists.keySet());
		}

		/**
		 * Gives the listeners that are ready the list under path (null for a null path).
		 */
		public void notifyUpdate(String path) {
			Object content = path == null ? null : lists.get(path);
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++)
				if (((RecordCacheListener) all[i]).isReadyForCache())
					((RecordCacheListener) all[i]).cacheUpdated(content);
		}
	}
}
