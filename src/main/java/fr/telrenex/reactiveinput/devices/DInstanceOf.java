/*
 * Reports on its boolean output whether each non-null object arriving on the input belongs to a
 * class loaded by name through setClassToTest, and reports false for a null object. The device
 * opens only once that name resolves to a class, which is what lets update use the class without a
 * null check.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;

public class DInstanceOf extends AbstractDevice {

	final public In in   = addIn ("in",5);
	final public Out out = addOut ("out",Out.TBOOLEAN);
	
	private String classToTest = "";
	private Class totest = null;
	
	public DInstanceOf() {
		super("InstanceOF");
		setInfo(
			"Return true if the given object is an instance of the specified class",
			""
		);
	}
	
	/**
	 * Check that the class to test has been loaded.
	 * @see fr.telrenex.reactiveinput.AbstractDevice#isOpenable()
	 */
	public boolean isOpenable() {
		return (( this.totest != null ) &&
				( super.isOpenable())	);
	}

	public void setClassToTest(String classToTest) {
		this.classToTest = classToTest;
		try{
			// If loading fails with any exception, the class is reset to null, so the device
			// cannot be opened until a loadable name is set.
			this.totest = Class.forName(this.classToTest);
		}catch(Exception ignore){
			this.totest = null;
		}	
	}

	public String getClassToTest() {
		return this.classToTest;
	}

	/* (non-Javadoc)
	 * @see fr.telrenex.reactiveinput.AbstractDevice#update()
	 */
	public void update() {
		if(in.hasSignal()){
			if(in.getObjectValue() != null){
				// The test is on the object's runtime class, so subclasses and implementations
				// also match. For example, with "java.lang.Number", an Integer yields true.
				out.setBooleanValue(
					this.totest.isAssignableFrom(
						in.getObjectValue().getClass()));
			}else{
				out.setBooleanValue(false);
			}
		}		
	}
}
