package fr.telrenex.reactiveinput;

/**
 * A folder holding one prototype per device class.
 */
public class ClassFolder extends AbstractFolder {

	public ClassFolder(String name) {
		super(name);
	}

	/**
	 * Adds a prototype of each class, made by its public no-argument constructor.
	 */
	public void addClasses(Class[] classes) {
		for (int i = 0; i < classes.length; i++) {
			try {
				add((Device) classes[i].getConstructor().newInstance());
			} catch (Exception e) {
				System.err.println("Cannot create a prototype of " + classes[i].getName() + ": " + e);
			}
		}
	}
}
