/*
 * Holds one type's description as passed to its constructor: a name, base, array and Java-type
 * flags, a subtype string and a type index; only the name and two flags have getters.
 */
package webcore;

public class typeinfo {

	private String 	mName;
	private boolean	mIsBase;
	private boolean	mIsArray;
	private boolean mIsJavaType;
	String mSubType;
	int mTypeIndex;
	

	public typeinfo( String pName,boolean pIsBase, boolean pIsArray, boolean pIsJavaType, String pSubType, int pTypeIndex) {
		mName = pName;
		mIsBase = pIsBase;
		mIsArray = pIsArray;
		mIsJavaType = pIsJavaType;
		mSubType = pSubType;
		mTypeIndex = pTypeIndex;
	}
	
	public String getName() { return mName; }
	public boolean isBaseType() { return mIsBase; }
	public boolean isArray() { return mIsArray; }
	

}
