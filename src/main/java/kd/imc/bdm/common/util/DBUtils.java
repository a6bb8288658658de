/*
 * Runs SQL through the platform DB API on the "imc" route or a named route. Each result row is
 * turned into a map keyed by upper-case column name, with Oracle CLOB values read out as strings.
 */
package kd.imc.bdm.common.util;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.sdk.annotation.SdkDeprecated;

import oracle.sql.CLOB;

public class DBUtils {
	private static final String DBKEY = "imc";
	
	public static List<Map<String,Object>> query(String sql){
		return query(DBKEY,sql);
	}
	
	public static List<Map<String, Object>> query(String dbKey, final String sql, Object[] params) {
		// Column names are upper-cased, e.g. "taxNo" becomes "TAXNO", so columns differing only by
		// case share one key and the later one wins.
		return DB.query(DBRoute.of(dbKey), sql, params, rs -> {
				List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>(8);
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				while (rs.next()) {
					Map<String, Object> hm = new HashMap<String, Object>(8);
					for (int i = 0; i < columnCount; i++) {
						String columnName = rsmd.getColumnName(i + 1);
						Object columnValue = rs.getObject(columnName);
						if (columnValue instanceof CLOB) {
							hm.put(columnName.toUpperCase(), readOracleClob((CLOB)columnValue));
						} else {
							hm.put(columnName.toUpperCase(), columnValue);
						}
					}
					list1.add(hm);
				}

				return list1;
		});
	}
	
	public static List<Map<String,Object>> query(String dbKey,String sql){
		// Passes null params, so the SQL must contain no placeholders.
		return query(dbKey, sql, null);
	}
	
	/**
	 * oracle clob 类型读取成字符串
	 */
	private static String readOracleClob(CLOB clob) throws SQLException {
		// Reads in 1024-char blocks until read returns -1; an IOException is rethrown as
		// SQLException.
		Reader reader = clob.getCharacterStream();
		StringBuilder buff = new StringBuilder();
		int BLOCKSIZE = 1024;
		char[] block = new char[BLOCKSIZE];
		int len;
		do {
			try {
				if ((len = reader.read(block)) > 0)
					buff.append(block, 0, len);
			} catch (IOException e) {
				throw new SQLException(e);
			}
		} while (len != -1);
		return buff.toString();
	}
	
	public static boolean execute(String sql){
		// Always uses the default "imc" route.
		return DB.execute(DBRoute.of(DBKEY), sql);
	}
	
	@SdkDeprecated
	public static String getQueryFields(String... args) {
		StringBuilder queryFields = new StringBuilder();
		for (String arg : args) {
			queryFields.append(arg);
			queryFields.append(',');
		}
		return queryFields.subSequence(0, queryFields.length() - 1).toString();
	}

}
