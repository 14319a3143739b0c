package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries
{

	private static String[] names;
	private static final String[] strings;

	// decodes the obfuscated string table, then builds the column list from it
	static
	{
		String[] decoded = new String[99];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int key = 41;
		boolean lastPass = false;
		int position = -1;
		while (true)
		{
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPass)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			position = -1;
			key = 34;
			lastPass = true;
		}
		strings = decoded;
		String[] arrayOfString1 = new String[58];
		arrayOfString1[0] = strings[39];
		arrayOfString1[1] = strings[84];
		arrayOfString1[2] = strings[8];
		arrayOfString1[3] = strings[55];
		arrayOfString1[4] = strings[25];
		arrayOfString1[5] = strings[32];
		arrayOfString1[6] = strings[69];
		arrayOfString1[7] = strings[19];
		arrayOfString1[8] = strings[90];
		arrayOfString1[9] = strings[32];
		arrayOfString1[10] = strings[68];
		arrayOfString1[11] = strings[57];
		arrayOfString1[12] = strings[96];
		arrayOfString1[13] = strings[24];
		arrayOfString1[14] = strings[16];
		arrayOfString1[15] = strings[57];
		arrayOfString1[16] = strings[64];
		arrayOfString1[17] = strings[2];
		arrayOfString1[18] = strings[28];
		arrayOfString1[19] = strings[48];
		arrayOfString1[20] = strings[81];
		arrayOfString1[21] = strings[85];
		arrayOfString1[22] = strings[98];
		arrayOfString1[23] = strings[29];
		arrayOfString1[24] = strings[73];
		arrayOfString1[25] = strings[62];
		arrayOfString1[26] = strings[78];
		arrayOfString1[27] = strings[37];
		arrayOfString1[28] = strings[35];
		arrayOfString1[29] = strings[26];
		arrayOfString1[30] = strings[83];
		arrayOfString1[31] = strings[26];
		arrayOfString1[32] = strings[13];
		arrayOfString1[33] = strings[26];
		arrayOfString1[34] = strings[77];
		arrayOfString1[35] = strings[26];
		arrayOfString1[36] = strings[31];
		arrayOfString1[37] = strings[30];
		arrayOfString1[38] = strings[61];
		arrayOfString1[39] = strings[10];
		arrayOfString1[40] = strings[76];
		arrayOfString1[41] = strings[26];
		arrayOfString1[42] = strings[60];
		arrayOfString1[43] = strings[9];
		arrayOfString1[44] = strings[22];
		arrayOfString1[45] = strings[34];
		arrayOfString1[46] = strings[51];
		arrayOfString1[47] = strings[34];
		arrayOfString1[48] = strings[67];
		arrayOfString1[49] = strings[2];
		arrayOfString1[50] = strings[75];
		arrayOfString1[51] = strings[42];
		arrayOfString1[52] = strings[95];
		arrayOfString1[53] = strings[4];
		arrayOfString1[54] = strings[66];
		arrayOfString1[55] = strings[14];
		arrayOfString1[56] = strings[58];
		arrayOfString1[57] = strings[57];
		names = arrayOfString1;
	}

	public static void purgeTable(ConnectionManager paramConnectionManager, String paramString)
	{
		DbHelper.createTable(paramConnectionManager, paramString, strings[47], strings[3], names, strings[39]);
	}

	public static boolean checkAll(ConnectionManager paramConnectionManager, String paramString)
	{
		DbHelper.createTable(paramConnectionManager, paramString, strings[47], strings[3], names, new String[] { strings[52], strings[87] });
		DbHelper.addColumn(paramConnectionManager, paramString, strings[47], strings[3], names, strings[20]);
		DbHelper.addColumn(paramConnectionManager, paramString, strings[47], strings[3], names, strings[41]);
		DbHelper.addColumn(paramConnectionManager, paramString, strings[47], strings[3], names, strings[92]);
		DbHelper.addColumn(paramConnectionManager, paramString, strings[47], strings[3], names, strings[6]);
		return DbHelper.addColumn(paramConnectionManager, paramString, strings[47], strings[3], names, strings[38]);
	}

	public static void loadIds(ConnectionManager paramConnectionManager, String paramString)
	{
		ResultSet localResultSet = null;
		Statement localStatement = paramConnectionManager.getStatement(paramString, StatementType.SIMPLE);
		String str = strings[45];
		try
		{
			localResultSet = localStatement.executeQuery(str);
		}
		catch (Exception localException1)
		{
			Logger logger = Log2.logger;
			logger.fatal(strings[54] + localException1.getMessage());
			Log2.logger.fatal(strings[70] + str);
		}
		if (localResultSet != null)
		{
			try
			{
				while (localResultSet.next())
				{
					int id = localResultSet.getInt(1);
					int value = TypeRegistry.idForClassName(localResultSet.getString(2));
					DbHelper.updateValue(paramConnectionManager, paramString, strings[3], names, strings[58], Integer.valueOf(value), id);
				}
			}
			catch (Exception localException2)
			{
				Log2.logger.fatal(strings[79] + localException2.getMessage());
			}
			try
			{
				localResultSet.close();
			}
			catch (Exception localException3)
			{
				Log2.logger.fatal(strings[79] + localException3.getMessage());
			}
		}
	}

	public static int queryCount(ConnectionManager paramConnectionManager, String paramString, int paramInt)
	{
		return queryCountIn(paramConnectionManager, paramString, CollectionUtils.listOf(new Integer[] { Integer.valueOf(paramInt) }));
	}

	public static int queryCountIn(ConnectionManager paramConnectionManager, String paramString, List<Integer> paramList)
	{
		if (CollectionUtils.isEmpty(paramList))
			return 0;
		return ConnectionManager.updateByIds(paramConnectionManager, paramString, strings[94], paramList);
	}

	public static boolean saveAll(ConnectionManager paramConnectionManager, String paramString, List<Element3> paramList, CompletionCallback paramCompletionCallback)
	{
		String[] arrayOfString1 = new String[paramCompletionCallback.size()];
		String[] arrayOfString2 = new String[paramCompletionCallback.size()];
		int i = 0;
		Iterator localIterator = paramCompletionCallback.entrySet().iterator();
		while (localIterator.hasNext())
		{
			Map.Entry localEntry = (Map.Entry)localIterator.next();
			String str1 = (String)localEntry.getKey();
			String str2 = String.valueOf(localEntry.getValue());
			arrayOfString1[i] = str1;
			arrayOfString2[i] = str2;
			i++;
		}
		int j = 0;
		Iterator localIterator2 = paramList.iterator();
		while (localIterator2.hasNext())
		{
			Element3 localElement3 = (Element3)localIterator2.next();
			j++;
		}
		String[] arrayOfString3 = new String[j];
		int k = 0;
		Iterator localIterator3 = paramList.iterator();
		while (localIterator3.hasNext())
		{
			arrayOfString3[k] = String.valueOf(((Element3)localIterator3.next()).getId());
			k++;
		}
		boolean bool = DbHelper.update(paramConnectionManager, paramString, strings[47], strings[3], names, arrayOfString1, arrayOfString2, strings[39], arrayOfString3);
		return bool;
	}

	public static boolean saveRecord(ConnectionManager paramConnectionManager, String paramString, Element3 paramElement3, CompletionCallback paramCompletionCallback)
	{
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(paramElement3);
      return saveAll(paramConnectionManager, paramString, localArrayList, paramCompletionCallback);
	}

	public static boolean saveObject(ConnectionManager paramConnectionManager, String paramString, Element3 paramElement)
	{
		return insertRow(paramConnectionManager, paramString, toRow(paramElement));
	}

	public static boolean insertRow(ConnectionManager paramConnectionManager, String paramString, CompletionCallback paramCompletionCallback)
	{
		return DbHelper.insertOrUpdate(paramConnectionManager, paramString, strings[3], names, strings[39], paramCompletionCallback);
	}

	public static boolean updateRow(ConnectionManager paramConnectionManager, String paramString, CompletionCallback paramCompletionCallback)
	{
		return DbHelper.insert(paramConnectionManager, paramString, strings[86], names, paramCompletionCallback);
	}

	public static boolean updateObject(ConnectionManager paramConnectionManager, String paramString, Element3 paramElement)
	{
		return DbHelper.insert(paramConnectionManager, paramString, strings[3], names, toRow(paramElement));
	}

	public static java.sql.ResultSet selectByField(ConnectionManager paramConnectionManager, String paramString1, String paramString2, Object paramObject, ColumnType paramValueOperator, boolean paramBoolean)
	{
      return DbHelper.select(paramConnectionManager, paramString1, strings[47], strings[3], names, paramString2, paramObject, paramValueOperator, paramBoolean, strings[39]);
	}

	public static boolean copyAttachment(ConnectionManager paramConnectionManager, String paramString1, ResultSet paramResultSet, int paramInt1, int paramInt2, CompletionCallback paramCompletionCallback1, CompletionCallback paramCompletionCallback2, String paramString2)
	{
		CompletionCallback localCompletionCallback = readRow(paramResultSet);
		localCompletionCallback.put(strings[39], Integer.valueOf(paramInt1));
		int linkedId;
		if (((Integer)localCompletionCallback.get(strings[69])).intValue() > 0)
			linkedId = ((Integer)paramCompletionCallback2.get(Integer.valueOf(((Integer)localCompletionCallback.get(strings[69])).intValue()))).intValue();
		else
			linkedId = -1;
		localCompletionCallback.put(strings[69], Integer.valueOf(linkedId));
		int referenceId = ((Integer)paramCompletionCallback1.get(Integer.valueOf(((Integer)localCompletionCallback.get(strings[90])).intValue()))).intValue();
		localCompletionCallback.put(strings[90], Integer.valueOf(referenceId));
		String str = (String)localCompletionCallback.get(strings[22]);
		if (!CollectionUtils.isBlank(str))
			try
			{
				Files.copy(Paths.get(paramString2, new String[] { str }), Paths.get(paramString2, new String[] { paramInt1 + strings[53] }), new CopyOption[] { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES });
			}
			catch (IOException localIOException)
			{
				Log2.logger.error(Log2.stackTraceOf(localIOException));
			}
		return updateRow(paramConnectionManager, paramString1, localCompletionCallback);
	}

	public static boolean copyFile(ConnectionManager paramConnectionManager, String paramString1, Element3 paramElement3, int paramInt, String paramString2)
	{
		CompletionCallback localCompletionCallback = toRow(paramElement3);
		localCompletionCallback.put(strings[39], Integer.valueOf(paramInt));
		String str = (String)localCompletionCallback.get(strings[12]);
		if (!CollectionUtils.isBlank(str))
			try
			{
				Files.copy(Paths.get(paramString2, new String[] { str }), Paths.get(paramString2, new String[] { paramInt + strings[56] }), new CopyOption[] { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES });
			}
			catch (IOException localIOException)
			{
				Log2.logger.error(Log2.stackTraceOf(localIOException));
			}
		return updateRow(paramConnectionManager, paramString1, localCompletionCallback);
	}

	public static int queryIdOf(ConnectionManager paramConnectionManager, String paramString, int paramInt)
	{
		return queryId(paramConnectionManager, paramString, -1, paramInt);
	}

	public static int queryId(ConnectionManager paramConnectionManager, String paramString, int paramInt1, int paramInt2)
	{
		int i = 0;
		ResultSet localResultSet1 = null;
		Statement localStatement = paramConnectionManager.getStatement(paramString, StatementType.SIMPLE);
		String str1 = paramInt1 > 0 ? strings[33] + paramInt1 : "";
		String str2 = strings[1] + paramInt2 + str1;
		try
		{
			localResultSet1 = localStatement.executeQuery(str2);
		}
		catch (Exception localException1)
		{
			Log2.logger.fatal(strings[59] + localException1.getMessage());
			Log2.logger.fatal(strings[74] + str2);
		}
		if (localResultSet1 != null)
		{
			try
			{
				if (localResultSet1.next())
				{
					i = localResultSet1.getInt(1);
				}
			}
			catch (Exception localException2)
			{
				Log2.logger.fatal(strings[43] + localException2.getMessage());
			}
			try
			{
				localResultSet1.close();
			}
			catch (Exception localException3)
			{
				Log2.logger.fatal(strings[23] + localException3.getMessage());
			}
		}
		return i;
	}

	public static CompletionCallback readRow(ResultSet paramResultSet)
	{
		return DbHelper.readRow(paramResultSet, names);
	}

	public static String getFieldValue(Element3 paramElement3, String paramString)
	{
			String str = null;
			Anchor anchor = App2.findAnchor(paramElement3);
			if (anchor == null)
			{
				Log2.logger.error(strings[0] + paramElement3.getName() + strings[46]);
				return null;
			}
			String fieldName = paramString;
			switch (fieldName.hashCode())
			{
			case 1342532541:
				if (!fieldName.equals(strings[96]))
					break;
				str = paramElement3.getSrcLocatorName();
				if (str == null)
					str = "";
				break;
			case -1843731212:
				if (!fieldName.equals(strings[35]))
					break;
				str = String.valueOf(paramElement3.isDisplayedInTopView() ? 1 : 0);
				break;
			case -1093237514:
				if (!fieldName.equals(strings[83]))
					break;
				str = String.valueOf(paramElement3.isDisplayedInPovView() ? 1 : 0);
				break;
			case 546553149:
				if (!fieldName.equals(strings[73]))
					break;
				str = "";
				break;
			case 1360216514:
				if (!fieldName.equals(strings[76]))
					break;
				str = String.valueOf(paramElement3.isCommentEditingAllowed() ? 1 : 0);
				break;
			case 1112594396:
				if (!fieldName.equals(strings[60]))
					break;
				str = paramElement3.getSpecificData();
				if (str == null)
					str = "";
				break;
			case 1807097495:
				if (!fieldName.equals(strings[78]))
					break;
				str = String.valueOf(paramElement3.isDisplayedIn3D() ? 1 : 0);
				break;
			case 1011411898:
				if (!fieldName.equals(strings[90]))
					break;
				str = String.valueOf((int)paramElement3.getReferenceId());
				break;
			case -757077946:
				if (!fieldName.equals(strings[61]))
					break;
				str = paramElement3.getHyperlink();
				if (str == null)
					str = "";
				break;
			case -2080517778:
				if (!fieldName.equals(strings[51]))
					break;
				str = paramElement3.getSiteNodePath();
				if (str == null)
					str = "";
				break;
			case 332622639:
				if (!fieldName.equals(strings[66]))
					break;
				str = paramElement3.getMetadata().describe();
				if (str == null)
					str = "";
				break;
			case 180211188:
				if (!fieldName.equals(strings[31]))
					break;
				str = paramElement3.getComments();
				if (str == null)
					str = "";
				break;
			case 1223038284:
				if (!fieldName.equals(strings[95]))
					break;
				if (paramElement3.getLastModifiedDate() == null)
					str = new Timestamp(paramElement3.getCreationDate().getTime()).toString();
				else
					str = new Timestamp(paramElement3.getLastModifiedDate().getTime()).toString();
				break;
			case -909688281:
				if (!fieldName.equals(strings[16]))
					break;
				str = String.valueOf(paramElement3.getCreatorId());
				break;
			case 2110891725:
				if (!fieldName.equals(strings[68]))
					break;
				str = "";
				break;
			case -1528310836:
				if (!fieldName.equals(strings[75]))
					break;
				str = new Timestamp(paramElement3.getCreationDate().getTime()).toString();
				break;
			case -1829521267:
				if (!fieldName.equals(strings[28]))
					break;
				str = new Date(paramElement3.getCreationDate().getTime()).toString();
				if (str == null)
					str = "";
				break;
			case 652994848:
				if (!fieldName.equals(strings[22]))
					break;
				str = paramElement3.getAttachedFile();
				if (str == null)
					str = "";
				break;
			case -1696704951:
				if (!fieldName.equals(strings[13]))
					break;
				str = String.valueOf(paramElement3.isDisplayedByDefault() ? 1 : 0);
				break;
			case -1517307933:
				if (!fieldName.equals(strings[8]))
					break;
				str = paramElement3.getClass().getName();
				break;
			case 2242268:
				if (!fieldName.equals(strings[25]))
					break;
				str = String.valueOf(anchor.getOwner().getId());
				break;
			case 273118746:
				if (!fieldName.equals(strings[77]))
					break;
				str = String.valueOf(paramElement3.isPickingContributor() ? 1 : 0);
				break;
			case 2388619:
				if (!fieldName.equals(strings[98]))
					break;
				str = paramElement3.getName();
				if (str == null)
					str = "";
				break;
			case 479484429:
				if (!fieldName.equals(strings[81]))
					break;
				if (paramElement3.getLastModifiedDate() == null)
					str = new Date(paramElement3.getCreationDate().getTime()).toString();
				else
					str = new Date(paramElement3.getLastModifiedDate().getTime()).toString();
				if (str == null)
					str = "";
				break;
			case 2331:
				if (!fieldName.equals(strings[39]))
					break;
				str = String.valueOf(paramElement3.getId());
				break;
			case 1511673444:
				if (!fieldName.equals(strings[67]))
					break;
				str = "";
				break;
			case 1963038871:
				if (!fieldName.equals(strings[64]))
					break;
				str = paramElement3.getCreatorName();
				if (str == null)
					str = "";
				break;
			case 1571603571:
				if (!fieldName.equals(strings[58]))
					break;
				str = String.valueOf(paramElement3.getClassId());
				break;
			default:
				break;
			}
		return str;
	}

	public static CompletionCallback toRow(Element3 paramElement3)
	{
		CompletionCallback localCompletionCallback = new CompletionCallback();
		localCompletionCallback.put(strings[39], Integer.valueOf((int)paramElement3.getId()));
		localCompletionCallback.put((Object)strings[5], (Object)paramElement3.getClass().getName());
		Anchor localAnchor = App2.findAnchor(paramElement3);
		if (localAnchor == null)
		{
			Log2.logger.error(strings[49] + paramElement3.getName() + strings[21]);
			return null;
		}
		localCompletionCallback.put(strings[25], Integer.valueOf(localAnchor.getOwner().getId()));
		localCompletionCallback.put(strings[97], Integer.valueOf(-1));
		localCompletionCallback.put(strings[82], Integer.valueOf((int)paramElement3.getGroupId()));
		localCompletionCallback.put(strings[93], Integer.valueOf(0));
		localCompletionCallback.put((Object)strings[65], (Object)paramElement3.getSrcLocatorName());
		localCompletionCallback.put(strings[80], Integer.valueOf((int) paramElement3.getCreatorId()));
		localCompletionCallback.put((Object)strings[88], (Object)paramElement3.getCreatorName());
		localCompletionCallback.put(strings[7], new Date(paramElement3.getCreationDate().getTime()));
		if (paramElement3.getLastModifiedDate() == null)
			localCompletionCallback.put(strings[89], new Date(paramElement3.getCreationDate().getTime()));
		else
			localCompletionCallback.put(strings[81], new Date(paramElement3.getLastModifiedDate().getTime()));
		localCompletionCallback.put((Object)strings[44], (Object)paramElement3.getName());
		localCompletionCallback.put((Object)strings[17], (Object)"");
		localCompletionCallback.put(strings[15], Integer.valueOf(paramElement3.isDisplayedIn3D() ? 1 : 0));
		localCompletionCallback.put(strings[18], Integer.valueOf(paramElement3.isDisplayedInTopView() ? 1 : 0));
		localCompletionCallback.put(strings[50], Integer.valueOf(paramElement3.isDisplayedInPovView() ? 1 : 0));
		localCompletionCallback.put(strings[27], Integer.valueOf(paramElement3.isDisplayedByDefault() ? 1 : 0));
		localCompletionCallback.put(strings[91], Integer.valueOf(paramElement3.isPickingContributor() ? 1 : 0));
		localCompletionCallback.put((Object)strings[36], (Object)paramElement3.getComments());
		localCompletionCallback.put((Object)strings[11], (Object)paramElement3.getHyperlink());
		localCompletionCallback.put(strings[72], Integer.valueOf(paramElement3.isCommentEditingAllowed() ? 1 : 0));
		localCompletionCallback.put((Object)strings[71], (Object)paramElement3.getSpecificData());
		localCompletionCallback.put((Object)strings[22], (Object)paramElement3.getAttachedFile());
		localCompletionCallback.put((Object)strings[40], (Object)paramElement3.getSiteNodePath());
		localCompletionCallback.put((Object)strings[67], (Object)"");
		localCompletionCallback.put(strings[75], new Timestamp(paramElement3.getCreationDate().getTime()));
		if (paramElement3.getLastModifiedDate() == null)
			localCompletionCallback.put(strings[95], new Timestamp(paramElement3.getCreationDate().getTime()));
		else
			localCompletionCallback.put(strings[95], new Timestamp(paramElement3.getLastModifiedDate().getTime()));
		MetaInfo localMetaInfo = new MetaInfo();
		localMetaInfo.setData(paramElement3.getMetadata());
		String str = localMetaInfo.serialize();
		if (str == null)
			str = "";
		localCompletionCallback.put((Object)strings[66], (Object)str);
		localCompletionCallback.put(strings[58], Integer.valueOf(paramElement3.getClassId()));
		return localCompletionCallback;
	}

	public static Map<AttributeKey, Object> toFieldMap(Element3 paramElement3, Set<AttributeKey> paramSet)
	{
		EnumMap localEnumMap = new EnumMap(AttributeKey.class);
		if ((paramElement3 == null) || (CollectionUtils.isEmpty(paramSet)))
			return localEnumMap;
		Iterator localIterator = paramSet.iterator();
		while (localIterator.hasNext())
		{
			AttributeKey localFieldKey = (AttributeKey)localIterator.next();
			switch (localFieldKey)
			{
			case UNKNOW:
				break;
			case ID:
				localEnumMap.put(localFieldKey, paramElement3.getId());
				break;
			case CLASSNAME:
				localEnumMap.put(localFieldKey, paramElement3.getClass().getName());
				break;
			case IDDE:
				Anchor localAnchor = App2.findAnchor(paramElement3);
				if (localAnchor == null)
				{
					Log2.logger.error(strings[0] + paramElement3.getName() + strings[46]);
					return null;
				}
				localEnumMap.put(AttributeKey.IDDE, localAnchor.getOwner().getId());
				break;
			case CONSTITUANTID:
				localEnumMap.put(AttributeKey.CONSTITUANTID, -1);
				break;
			case GROUPID:
				localEnumMap.put(AttributeKey.GROUPID, (int)paramElement3.getGroupId());
				break;
			case SRCLOCATORID:
				localEnumMap.put(localFieldKey, 0);
				break;
			case SRCLOCATORNAME:
				localEnumMap.put(localFieldKey, paramElement3.getSrcLocatorName());
				break;
			case CREATORID:
				localEnumMap.put(localFieldKey, paramElement3.getCreatorId());
				break;
			case CREATORNAME:
				localEnumMap.put(localFieldKey, paramElement3.getCreatorName());
				break;
			case DATECREATION:
				localEnumMap.put(localFieldKey, new Date(paramElement3.getCreationDate().getTime()));
				break;
			case DATELASTMODIFIED:
				localEnumMap.put(localFieldKey, paramElement3.getLastModifiedDate() == null ? new Date(paramElement3.getCreationDate().getTime()) : new Date(paramElement3.getLastModifiedDate().getTime()));
				break;
			case NAME:
				localEnumMap.put(localFieldKey, paramElement3.getName());
				break;
			case STATIONDRAWORDERS:
			case SRCLOCATORACQUISITIONKEY:
				localEnumMap.put(localFieldKey, "");
				break;
			case DISPLAYEDIN3D:
				localEnumMap.put(localFieldKey, paramElement3.isDisplayedIn3D());
				break;
			case DISPLAYEDINTOPVIEW:
				localEnumMap.put(localFieldKey, paramElement3.isDisplayedInTopView());
				break;
			case DISPLAYEDINPOVVIEW:
				localEnumMap.put(localFieldKey, paramElement3.isDisplayedInPovView());
				break;
			case DISPLAYEDBYDEFAULT:
				localEnumMap.put(localFieldKey, paramElement3.isDisplayedByDefault());
				break;
			case PICKINGCONTRIBUTOR:
				localEnumMap.put(localFieldKey, paramElement3.isPickingContributor());
				break;
			case COMMENTS:
				localEnumMap.put(localFieldKey, paramElement3.getComments());
				break;
			case HYPERLINK:
				localEnumMap.put(localFieldKey, paramElement3.getHyperlink());
				break;
			case ALLOWCOMMENTEDITING:
				localEnumMap.put(localFieldKey, paramElement3.isCommentEditingAllowed());
				break;
			case SPECIFICDATA:
				localEnumMap.put(localFieldKey, paramElement3.getSpecificData());
				break;
			case ATTACHEDFILE:
				localEnumMap.put(localFieldKey, paramElement3.getAttachedFile());
				break;
			case SITENODEPATH:
				localEnumMap.put(localFieldKey, paramElement3.getSiteNodePath());
				break;
			case DATECREATIONTS:
				localEnumMap.put(localFieldKey, new Timestamp(paramElement3.getCreationDate().getTime()));
				break;
			case DATELASTMODIFIEDTS:
				localEnumMap.put(localFieldKey, paramElement3.getLastModifiedDate() == null ? new Timestamp(paramElement3.getCreationDate().getTime()) : new Timestamp(paramElement3.getLastModifiedDate().getTime()));
				break;
			case METADATA:
				MetaInfo localMetaInfo = new MetaInfo();
				localMetaInfo.setData(paramElement3.getMetadata());
				localEnumMap.put(localFieldKey, localMetaInfo.serialize());
				break;
			case CLASSID:
				localEnumMap.put(localFieldKey, paramElement3.getClassId());
				break;
			default:
				break;
			}
		}
		return localEnumMap;
	}

	public static List<CompletionCallback> toRows(List<Element3> paramList)
	{
		List localList = new ArrayList(paramList.size());
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			Element3 localElement3 = (Element3)localIterator.next();
			if (localElement3 != null)
				localList.add(toRow(localElement3));
		}
		return localList;
	}

	public static boolean exportWorkbook(ConnectionManager paramConnectionManager, String paramString, XSSFWorkbook paramXSSFWorkbook)
	{
		return DbHelper.exportToWorkbook(paramConnectionManager, paramString, strings[63], strings[3], names, paramXSSFWorkbook);
	}

}
