package webcore;

/**
 * Maps Java type names to Omnis types. The tables are selected by the constants of methodline and
 * omcligen: 1 Java object types, 2 their Omnis types, 3 Java base types, 4 their Omnis types.
 * Tables 1 and 2, and 3 and 4, are parallel. An Omnis type is written "kType" or "kType|kSubtype".
 */
public class typetable
{
	private static final String[][] smTables =
	{
		{
			"String", "Integer", "Long", "Short", "Byte", "Float", "Double", "Boolean", "Character",
			"Date", "Calendar", "Time",
			"BigDecimal", "BigInteger", "Object", "QName", "URI"
		},
		{
			"kCharacter", "kInteger", "kInteger", "kInteger", "kInteger", "kNumber|kFloatdp", "kNumber|kFloatdp", "kBoolean", "kCharacter",
			"kDate|kDatetime", "kDate|kDatetime", "kDate|kTime",
			"kObjectref", "kObjectref", "kObjectref", "kObjectref", "kObjectref"
		},
		{
			"int", "long", "short", "byte", "float", "double", "boolean", "char", "void"
		},
		{
			// void has no Omnis type: omcligen handles a void result by name and never asks.
			"kInteger", "kInteger", "kInteger", "kBinary", "kNumber|kFloatdp", "kNumber|kFloatdp", "kBoolean", "kCharacter", null
		}
	};

	/**
	 * Foreign object types are held by Omnis only as an object reference and passed straight
	 * through.
	 */
	private static final String kForeignType = "kObjectref";

	private int mCurrentRow = -1;

	public int getTableLength(int pTable)
	{
		return smTables[pTable - 1].length;
	}

	public String getTableEntry(int pTable, int pRow)
	{
		return smTables[pTable - 1][pRow];
	}

	public boolean checkType(String pType, int pTable, int pRow)
	{
		return smTables[pTable - 1][pRow].equals(pType);
	}

	public boolean isArray(String pType)
	{
		return pType.indexOf("[") != -1;
	}

	/**
	 * Returns the Java table that holds pType, methodline.kJavaObjectTypes or
	 * methodline.kJavaBaseTypes, or 0 when neither does. The row found is kept for
	 * getCurrentTableEntry.
	 */
	public int isObject(String pType)
	{
		int[] ltables = { methodline.kJavaObjectTypes, methodline.kJavaBaseTypes };

		for (int i = 0; i < ltables.length; i++)
		{
			for (int j = 0; j < getTableLength(ltables[i]); j++)
			{
				if (checkType(pType, ltables[i], j))
				{
					mCurrentRow = j;
					return ltables[i];
				}
			}
		}
		mCurrentRow = -1;
		return 0;
	}

	public boolean isForeignObject(String pType)
	{
		return (isObject(pType) == methodline.kJavaObjectTypes) &&
			getCurrentTableEntry(methodline.kOmnisJavaObjectTypes).equals(kForeignType);
	}

	/**
	 * Returns the entry of pTable in the row that the last isObject found.
	 */
	public String getCurrentTableEntry(int pTable)
	{
		return getTableEntry(pTable, mCurrentRow);
	}
}
