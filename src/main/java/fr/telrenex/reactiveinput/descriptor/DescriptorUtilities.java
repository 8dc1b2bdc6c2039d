/*
 * Builds and serializes descriptors for three families: device (DD), In (ID) and Out (OD), chosen
 * by the TYPE_* code that every internal method passes along. Parsing splits a script into
 * elements and takes the text before the first operator as a keyword. It maps that keyword by
 * reflection to a class named with the family prefix and calls the class's String constructor with
 * the rest; failures become DDError, IDError or ODError objects instead of exceptions. Serializing
 * does the reverse: class to keyword, then operator, then delimited argument. The getValid methods
 * substitute error objects for unusable descriptors, and the default-descriptor methods build
 * conjunctions describing a given device, In or Out.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.ScriptUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

/** contains reflexive utilities to build proper descriptors */

public class DescriptorUtilities {

  /**
   * Package assumed for a keyword that names no package; it is stripped again when a class is
   * turned back into a keyword, so default keywords stay short.
   */
  static final String descriptorPackageName = "fr.telrenex.reactiveinput.descriptor";
  /**
   * Sentinel text for absent input or parts; getValidDescriptor tests its local variables against
   * this exact object by reference, not with equals.
   */
  static final String NULL = "NULL";
  /**
   * Spellings of booleans in descriptor arguments; stringToBoolean accepts BOOL_TRUE in any letter
   * case and treats everything else, including BOOL_FALSE, as false.
   */
  static final String BOOL_TRUE = "yes";
  static final String BOOL_FALSE = "no";
  /**
   * Separator written after the keyword of ordinary descriptors, such as "name=...".
   */
  static final String CONSTRUCTOR_OPERATOR = "=";
  /**
   * Separator written after the keyword of Meta* descriptors, whose argument is itself descriptor
   * text.
   */
  static final String METACONSTRUCTOR_OPERATOR = " ";
  /**
   * Both separators are searched when splitting text, so parsing accepts either one for any class.
   */
  static final String[] ALL_OPERATORS = {CONSTRUCTOR_OPERATOR, 
                                         METACONSTRUCTOR_OPERATOR};

  /**
   * Family codes; every switch in this class handles only these three values and falls through to
   * null or false for any other.
   */
  static final int TYPE_DD = 0;
  static final int TYPE_ID = 1;
  static final int TYPE_OD = 2;

  public static String booleanToString(boolean b){
    if (b) {
      return BOOL_TRUE;
    }
    else {
      return BOOL_FALSE;
    }
  }

  /**
   * The cast holds because createDescriptor returns either an object checked against
   * DeviceDescriptor or a DDError.
   */
  public static DeviceDescriptor createDD(String descriptorString) {
    Object descriptor = createDescriptor(TYPE_DD, descriptorString);
    return (DeviceDescriptor) descriptor;
  }

  /**
   * Each listed element becomes a DDDeclare built from its trimmed, undelimited text, with no
   * keyword lookup; a null input gives a one-element array holding a DDError.
   */
  public static DeviceDescriptor[] createDDDeclares(String declareString) {
    Vector vector = new Vector();
    if (declareString == null) {
      vector.add(createError(TYPE_DD, NULL, null));
      return toDDs(vector);
    }
    
    String[] declareStrings = ScriptUtilities.listElements(declareString);
    for (int i = 0; i < declareStrings.length; i++) {
        String string = declareStrings[i].trim();
        string = ScriptUtilities.removeDelimiters(string);
        DeviceDescriptor dd = new DDDeclare(string);
        vector.add(dd);
    }
    return toDDs(vector);
  }

  public static DeviceDescriptor[] createDDs(String descriptorScript) {
    return toDDs(createDescriptors(TYPE_DD, descriptorScript));
  }

  /**
   * Returns a descriptor of the family or an error descriptor of the same family, never throwing
   * for bad text; a null string gives an error carrying the NULL text.
   */
  static Object createDescriptor(int type, String descriptorString) {
    if (descriptorString == null) {
      return createError(type, NULL, null);
    }

    // Example: for TYPE_ID and "name=foo", with searchOperator reporting the '=' at index 4, the
    // keyword is "name", the class resolves to IDName and the constructor receives the argument
    // derived from "foo".
    String className = extractClass(descriptorString);
    Class cl = descriptorKeywordToClass(type, className);
    // An unknown keyword yields an error naming the whole input string.
    if (cl == null) {
      return createError(type, descriptorString, "Bad descriptor name");
    }

    String argumentString = extractArgument(descriptorString);
    Object descriptor = null;
    try {
      // Each descriptor class needs a public constructor taking one String; all four reflection
      // failures below, including exceptions thrown inside that constructor, map to the same
      // error.
      Constructor constructor = cl.getConstructor(new Class[] {String.class});
      descriptor = constructor.newInstance(new Object[] {argumentString}); 
    }
    catch(NoSuchMethodException e) { 
      return createError(type, descriptorString, "Invalid Descriptor class");
    }
    catch(IllegalAccessException e) {
      return createError(type, descriptorString, "Invalid Descriptor class");
    }
    catch(InvocationTargetException e) {
      return createError(type, descriptorString, "Invalid Descriptor class");
    }
    catch(InstantiationException e) {
      return createError(type, descriptorString, "Invalid Descriptor class");
    }
 
    // A keyword with its own package can resolve to a class outside the family interface; such
    // objects are replaced by an error.
    if (descriptor == null || !isInstance(type,descriptor)) {
      return createError(type, descriptorString, "Invalid Descriptor class");
    }
    else {
      // A descriptor signals an unusable argument by returning null from getString, as IDIndex
      // does when its index is -1.
      String s = getDescriptorString(type, descriptor);
      if (s == null) {
        return createError(type, descriptorString, "Arg error");
      }
      return descriptor;
    }
  }

  /**
   * One entry per listed element, in order, each a descriptor or an error; a null script gives a
   * single error entry rather than an empty vector.
   */
  static Vector createDescriptors(int type, String descriptorScript) {
    Vector vector = new Vector();
    if (descriptorScript == null) {
      vector.add(createError(type, NULL, null));
      return vector;
    }

    String[] descriptorStrings = 
      ScriptUtilities.listElements(descriptorScript);
    for (int i = 0; i < descriptorStrings.length; i++) {
        vector.add(createDescriptor(type, descriptorStrings[i]));
    }
    return vector;
  }

  /**
   * msg becomes the bracketed prefix of the error's message, as IDError's constructor shows; with
   * a null msg the message is the text alone.
   */
  private static Object createError(int type, String descriptorString,
                                                   String msg) {
    switch(type) {
      case TYPE_DD:
        return new DDError(descriptorString, msg);
      case TYPE_ID:
        return new IDError(descriptorString, msg);
      case TYPE_OD:
        return new ODError(descriptorString, msg);
    }
    return null;
  }

  public static InDescriptor createID(String descriptorString) {
    Object descriptor = createDescriptor(TYPE_ID, descriptorString);
    return (InDescriptor) descriptor;
  }

  public static InDescriptor[] createIDs(String descriptorScript) {
    return toIDs(createDescriptors(TYPE_ID, descriptorScript));
  }

  public static OutDescriptor createOD(String descriptorString) {
    Object descriptor = createDescriptor(TYPE_OD, descriptorString);
    return (OutDescriptor) descriptor;
  }

  public static OutDescriptor[] createODs(String descriptorScript) {
    return toODs(createDescriptors(TYPE_OD, descriptorScript));
  }

  /**
   * The argument is everything after the first operator, trimmed and undelimited; no operator, or
   * an operator as the last character (as in "mutable="), gives "".
   */
  private static String extractArgument(String descriptorString) {
    descriptorString = descriptorString.trim();
    int operPos = 
      ScriptUtilities.searchOperator(descriptorString, ALL_OPERATORS);
    String arg;
    if (operPos == -1 || operPos>=descriptorString.length()-1) {
      arg = "";
    }
    else {
      arg = descriptorString.substring(operPos+1).trim();
    }
    return ScriptUtilities.removeDelimiters(arg);
  }

  /**
   * The keyword is everything before the first operator, trimmed; without an operator the whole
   * trimmed text is the keyword, as in "mutable".
   */
  private static String extractClass(String descriptorString) {
    descriptorString = descriptorString.trim();
    int operPos = 
      ScriptUtilities.searchOperator(descriptorString, ALL_OPERATORS);
    String className;
    if (operPos == -1) {
      className = descriptorString;
    }
    else {
      className = descriptorString.substring(0, operPos).trim();
    }
    return className;
  }

  /**
   * Each prefix is exactly two characters, which getShortClassName depends on when it cuts the
   * prefix off.
   */
  private static String getClassPrefix(int type) {
    switch(type) {
      case TYPE_DD: return "DD";
      case TYPE_ID: return "ID";
      case TYPE_OD: return "OD";
    }
    return null;
  }

  /**
   * The conjunction's children are an optional name and a class. External input and output markers
   * are added only when the device reports them, and optional In and Out lists only when
   * non-empty; children render in this order.
   */
  public static DeviceDescriptor getDefaultDescriptor(Device device) {
    Vector vector = new Vector();

    DeviceDescriptor name = new DDName(device);
    name = new DDOptional(name);
    vector.add(name);

    DeviceDescriptor cls =  new DDClass(device);
    vector.add(cls);

    if (device.hasExternalInput()) {
      DeviceDescriptor externalInput = new DDExternalInput();
      vector.add(externalInput);
    }

    if (device.hasExternalOutput()) {
      DeviceDescriptor externalOutput = new DDExternalOutput();
      vector.add(externalOutput);
    }

    if (device.getIns() != null && device.getIns().length > 0) {
      DeviceDescriptor ins = new DDIns(device);
      ins = new DDOptional(ins);
      vector.add(ins);
    }

    if(device.getOuts() != null && device.getOuts().length > 0) {
      DeviceDescriptor outs = new DDOuts(device);
      outs = new DDOptional(outs);
      vector.add(outs);
    }

    return new DDAnd(toDDs(vector));
  }

  public static InDescriptor getDefaultDescriptor(In in) {
    IDName name = new IDName(in);
    IDType type = new IDType(in);
    if (in.isMutable()) {
      IDMutable mut = new IDMutable(in);
      return new IDAnd(new InDescriptor[]{name, type, mut});
    }
    else {
      return new IDAnd(new InDescriptor[]{name, type});
    }
  }

  public static OutDescriptor getDefaultDescriptor(Out out) {
     ODName name = new ODName(out);
     ODType type = new ODType(out);
     if (out.isMutable()) {
       ODMutable mut = new ODMutable(out);
       return new ODAnd(new OutDescriptor[]{name, type, mut});
     }
     else {
       return new ODAnd(new OutDescriptor[]{name, type});
     }
  }

  /**
   * Combines a folder-membership test, the folder's generic default and the folder's default for
   * this device, all of which must match.
   */
  public static DeviceDescriptor getDefaultSignature(DeviceFolder folder, 
                                                      Device device) {
    DDFolder dd1 = new DDFolder(folder);
    DeviceDescriptor dd2 = folder.getDefaultDescriptor();
    DeviceDescriptor dd3 = folder.getDefaultDescriptor(device);
    return new DDAnd(new DeviceDescriptor[]{dd1,dd2, dd3});
  }

  /**
   * Elements are validated first, so invalid ones are written in their error form rather than
   * dropped; a null array gives the list script of zero elements.
   */
  static String getDescriptorScript(int type, Object[] descriptors) {
    descriptors = getValidDescriptors(type, descriptors).toArray();
    String[] descriptorStrings = new String[descriptors.length];
    for (int i = 0; i < descriptors.length; i++) {
      descriptorStrings[i] = getDescriptorScript(type, descriptors[i]);
    }
    return ScriptUtilities.listScript(descriptorStrings);
  }

  static String getDescriptorScript(int type, Object descriptor) {
    // test for DDDeclare
    if (descriptor instanceof DDDeclare) {
      return getDescriptorString(type, descriptor);
    }

    // After validation the object may be an error descriptor, whose class is then turned into a
    // keyword like any other.
    descriptor = getValidDescriptor(type, descriptor);
    String className = descriptorClassToKeyword(type, descriptor.getClass());
    String operator = getOperator(descriptor);
    String descriptorString = getDescriptorString(type, descriptor);
    // An empty argument, such as IDMutable's for true, is written as the delimited keyword alone.
    if (descriptorString.equals("")) {
      return ScriptUtilities.addDelimiters(className);
    }
    else {
      descriptorString = ScriptUtilities.addDelimiters(descriptorString);
      return className + operator + descriptorString;
    }
  }

  /**
   * Calls getString through the family interface; an object outside the family gives null, which
   * callers treat as an argument error.
   */
  private static String getDescriptorString(int type, Object descriptor) {
        switch(type) {
      case TYPE_DD:
        if(descriptor instanceof DeviceDescriptor) {
          return ((DeviceDescriptor)descriptor).getString();
        }
        break;
      case TYPE_ID:
        if(descriptor instanceof InDescriptor) {
          return ((InDescriptor)descriptor).getString();
        }
        break;
      case TYPE_OD:
        if(descriptor instanceof OutDescriptor) {
          return ((OutDescriptor)descriptor).getString();
        }
        break;
     }
    return null;
  }

  /**
   * Any failure returns null. This covers a missing class and the index exception getFullClassName
   * throws when nothing follows the last "." or "$", as in "pkg.".
   */
  protected static Class descriptorKeywordToClass(int type, String keyword) {
    try {
      return Class.forName(getFullClassName(type, keyword));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Example: TYPE_ID and "name" give "fr.telrenex.reactiveinput.descriptor.IDName". TYPE_ID and
   * "my.pkg.Outer$foo" give "my.pkg.Outer$IDFoo". An empty name gives "".
   */
  private static String getFullClassName(int type, String shortClassName){
 String packageName = "";
 String className = "";
 String classPrefix = "";
 String suffix = "";

    // Class.forName cannot load "", so an empty keyword ends as the "Bad descriptor name" error.
    if (shortClassName.length() == 0){
      return "";
    }

    // determine the package and the class name; handle package prefix
    int pos = shortClassName.lastIndexOf(".");
    if(pos != -1){
      packageName = shortClassName.substring(0,pos);
      className = shortClassName.substring(pos + 1);
    }
    else{
      className = shortClassName;
    }

    // create the className: handle the class prefix (inner classes)
    pos = className.indexOf("$");
    if (pos != -1){
      classPrefix = className.substring(0,pos+1);
      className = className.substring(pos+1);
    }
    // Needs at least one character after any "." or "$", otherwise substring throws.
    String initial = className.substring(0,1);
    suffix = className.substring(1);
    initial = initial.toUpperCase();
    className = initial + suffix;
    className = getClassPrefix(type) + className;

    if(packageName.equals("")){
      packageName = descriptorPackageName;
    }
    return packageName + "." + classPrefix + className;
  }

  /**
   * Walks parent links to the root, prepending each name and a dot: folder "c" under "b" under
   * root "a" gives "a.b.c".
   */
  public static String getFullFolderName(DeviceFolder folder){
    DeviceFolder parent = folder.getParent();
    String rtn = folder.getName();
    while(parent != null){
      rtn = parent.getName()+"."+rtn;
      parent = parent.getParent();
    }
    return rtn;
  }

  /**
   * Meta* types take descriptor text as their argument and get the space separator; all other
   * types get "=".
   */
  private static String getOperator(Object descriptor) {
    if(		!(descriptor instanceof MetaDD) && 
		!(descriptor instanceof MetaOD) &&
		!(descriptor instanceof MetaID)	){
			return CONSTRUCTOR_OPERATOR;
		}
	else{
		return METACONSTRUCTOR_OPERATOR;
	}
  }

  public static String getScript(DeviceDescriptor[] descriptors) {
    return getDescriptorScript(TYPE_DD, descriptors);
  }

  public static String getScript(InDescriptor[] descriptors) {
    return getDescriptorScript(TYPE_ID, descriptors);
  }

  public static String getScript(OutDescriptor[] descriptors) {
     return getDescriptorScript(TYPE_OD, descriptors);
  }

  public static String getScript(DeviceDescriptor descriptor) {
    return getDescriptorScript(TYPE_DD, descriptor);
  }

  public static String getScript(InDescriptor descriptor) {
    return getDescriptorScript(TYPE_ID, descriptor);
  }

  public static String getScript(OutDescriptor descriptor) {
    return getDescriptorScript(TYPE_OD, descriptor);
  }

  /**
   * Gives null when the simple name lacks the family prefix, for example IDName under TYPE_DD.
   */
  protected static String descriptorClassToKeyword(int type, Class cls) {
    return getShortClassName(type, cls.getName());
  }

  /**
   * Example: "fr.telrenex.reactiveinput.descriptor.IDName" with TYPE_ID gives "name". Other packages
   * and inner-class prefixes are kept.
   */
  private static String getShortClassName(int type, String fullClassName){
  String packageName = "";
  String className = "";
  String classPrefix = "";
  String suffix = "";
  String initial;

    // determine the package and the class name; handle package prefix
    int pos = fullClassName.lastIndexOf(".");
    if(pos != -1){
      packageName = fullClassName.substring(0,pos);
      className = fullClassName.substring(pos + 1);
    }
    else{
      className = fullClassName;
    }

    // handle the class prefix (inner classes)
    pos = className.indexOf("$");
    if (pos != -1){
      classPrefix = className.substring(0,pos+1);
      className = className.substring(pos+1);
    }

    // test and remove the prefix
    if(!className.substring(0,2).equals(getClassPrefix(type))){
      return null;
    }
    className = className.substring(2);
    initial = className.substring(0,1);
    suffix = className.substring(1);
    initial = initial.toLowerCase();
    className = initial + suffix;

    // remove the default package
    if(packageName.equals(descriptorPackageName)){
      packageName = "";
    }

    // build the short class name
    if(packageName.equals("")){
      return classPrefix+className;
    }
    else{
      return packageName+ "." + classPrefix + className;
    }
  }

  public static DeviceDescriptor[] getValid(DeviceDescriptor[] descriptors) {
    return toDDs(getValidDescriptors(TYPE_DD, descriptors));
  }

  public static InDescriptor[] getValid(InDescriptor[] descriptors) {
    return toIDs(getValidDescriptors(TYPE_ID, descriptors));
  }

  public static OutDescriptor[] getValid(OutDescriptor[] descriptors) {
     return toODs(getValidDescriptors(TYPE_OD, descriptors));
  }

  public static DeviceDescriptor getValid(DeviceDescriptor descriptor) {
    return (DeviceDescriptor)getValidDescriptor(TYPE_DD, descriptor);
  }

  public static InDescriptor getValid(InDescriptor descriptor) {
    return (InDescriptor)getValidDescriptor(TYPE_ID, descriptor);
  }

  public static OutDescriptor getValid(OutDescriptor descriptor) {
    return (OutDescriptor)getValidDescriptor(TYPE_OD, descriptor);
  }

  /**
   * Returns the same object when it belongs to the family, maps to a keyword, has a non-null
   * argument and passes the block-structure check. Otherwise it returns a family error carrying
   * the rebuilt text.
   */
  private static Object getValidDescriptor(int type, Object descriptor) {
    String className = null;
    String argumentString = null;
    // Stays the NULL sentinel only for null or wrong-family input, which takes the first error
    // branch below.
    String descriptorString = NULL;
    boolean error = false;

    if ((descriptor != null) && isInstance(type,descriptor)) {
      className = descriptorClassToKeyword(type, descriptor.getClass());
      if (className == null) 
        className = NULL;
      String operator = getOperator(descriptor);
      argumentString = getDescriptorString(type, descriptor);
      if (argumentString == null)
        argumentString = NULL;
      if (argumentString.equals("")) {
         descriptorString = ScriptUtilities.addDelimiters(className);
      }
      else {
        String aux = argumentString;
        // Any positive count from checkBlockStructure rejects the descriptor with "Parse error";
        // the repaired text goes into the error's message.
        int[] results = ScriptUtilities.checkBlockStructure(aux);
        if(results[0] > 0 || results[1] > 0) {
          aux = ScriptUtilities.repairBlockStructure(aux);
          error = true;
        }
        aux = ScriptUtilities.addDelimiters(aux);
        descriptorString = className + operator + aux;
      }
    }

    // These tests compare references, so they detect the sentinel assigned in this method rather
    // than text that merely reads NULL.
    if(descriptorString == NULL) {
      return createError(type,descriptorString,null);
    }
    if (className == NULL) {
      return createError(type, descriptorString, "Bad Descriptor class");
    }
    if(argumentString == NULL) {
      return createError(type, descriptorString,"Bad argument");
    }
    if(error == true) {
      return createError(type, descriptorString,"Parse error");
    }

    return descriptor;
  }

  /**
   * Keeps array length and order, with each invalid element replaced by an error; a null array
   * gives an empty vector.
   */
  private static Vector getValidDescriptors(int type, Object[] ds) {
    Vector vector = new Vector();
    if (ds == null) {
      return vector;
    }
    for (int i = 0; i < ds.length; i++) {
        vector.add(getValidDescriptor(type, ds[i]));
    }
    return vector;
  }

  private static boolean isAlias(String descriptorString) {
    String s = descriptorString.trim();
    int operCSPos = ScriptUtilities.searchOperator(s);
    int aliasPos = s.indexOf(": ");
    if (aliasPos != -1) {
      return (aliasPos<operCSPos)||(operCSPos==-1);
    }
    else {
      return false;
    }
  }

  private static boolean isInstance(int type, Object descriptor) {
    switch(type) {
      case TYPE_DD:
        return (descriptor instanceof DeviceDescriptor);
      case TYPE_ID:
        return (descriptor instanceof InDescriptor);
      case TYPE_OD:
        return (descriptor instanceof OutDescriptor);
    }
    return false;
  }

  /**
   * If any element is an instance of cls, each DDAnd in ds is replaced by its children, themselves
   * flattened under the same rule; otherwise ds is returned with its conjunctions kept.
   */
  static DeviceDescriptor[] flattenDescriptors(DeviceDescriptor[] ds, Class cls){
  // returns an array of all descriptors in their flatten form
  boolean found = false;
  DeviceDescriptor[] children;

    for(int i = 0; i < ds.length && !found; i++) {
      if(cls.isInstance(ds[i])) {
        found = true;
      }
    }
    if(!found) {
      return ds;
    }
    for(int i = 0; i < ds.length; i++) {
      if(ds[i] instanceof DDAnd) {
        children = ((DDAnd)ds[i]).getChildren();
        children = flattenDescriptors(children, cls);
        ds = insertAt(ds, children, i);
        // Steps past the inserted children; an empty child list moves i back by one, so the
        // element shifted into slot i is still examined after the increment.
        i += children.length - 1;
      }
    }
    return ds;
  }

  /**
   * Replaces the element at place with the insert array: [a,b,c] with [x,y] at place 1 gives
   * length 3+2-1=4 and [a,x,y,c]; place must be a valid index of array.
   */
  private static DeviceDescriptor[] insertAt(DeviceDescriptor[] array, 
                                              DeviceDescriptor[] insert, 
                                              int place) {
    DeviceDescriptor[] result = 
      new DeviceDescriptor[array.length + insert.length - 1];
    for (int i = 0; i < result.length; i++) {
      if (i < place) {
        result[i] = array[i];
      }
      else {
        if (i >= place + insert.length) {
          result[i] = array[i - insert.length + 1];
        }
        else {
          result[i] = insert[i - place];
        }
      }
    }
    return result;
  }

  /**
   * Children are validated first, so invalid ones become DDError; then every instance of cls is
   * left out of the new array.
   */
  public static DeviceDescriptor[] removeDescriptors(DeviceDescriptor[] children,
                                                      Class cls) {
    Vector vector = getValidDescriptors(TYPE_DD, children);
    Vector finalVector = new Vector();
    Enumeration e = vector.elements();
    while(e.hasMoreElements()) {
      DeviceDescriptor descriptor = (DeviceDescriptor) e.nextElement();
      if (!cls.isInstance(descriptor)) {
        finalVector.add(descriptor);
      }
    }
    return toDDs(finalVector);
  }

  public static boolean stringToBoolean(String string) {
    if(string.equalsIgnoreCase(DescriptorUtilities.BOOL_TRUE)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Callers pass raw Vectors; toArray fills the pre-sized array, so each element must be of the
   * array's type.
   */
  static DeviceDescriptor[] toDDs(Vector<DeviceDescriptor> vector) {
    DeviceDescriptor[] rtn = new DeviceDescriptor[vector.size()];
    vector.toArray(rtn);
    return rtn;
  }

  static IDDeclare[] toIDDs(Vector<IDDeclare> vector) {
    IDDeclare[] rtn = new IDDeclare[vector.size()];
    vector.toArray(rtn);
    return rtn;
  }

  static InDescriptor[] toIDs(Vector<InDescriptor> vector) {
    InDescriptor[] rtn = new InDescriptor[vector.size()];
    vector.toArray(rtn);
    return rtn;
  }

  static ODDeclare[] toODDs(Vector<ODDeclare> vector) {
    ODDeclare[] rtn = new ODDeclare[vector.size()];
    vector.toArray(rtn);
    return rtn;
  }

    static OutDescriptor[] toODs(Vector<OutDescriptor> vector) {
    OutDescriptor[] rtn = new OutDescriptor[vector.size()];
    vector.toArray(rtn);
    return rtn;
  }

}
