/*
 * Declares data access by statement string plus a parameter object: insert, update, delete, list
 * queries, an existence check, and per-table total and sequence lookups.
 */
package cn.com.torbelor.common.dao;

import java.util.List;

public interface BasicDao {

	public int getSingleTabTotal(String tabName);

	public String getSingleTabSeq(String tabName);

	public Object iinsert(String statement, Object parameterObject);

	public Object iupdate(String statement, Object parameterObject);

	public int idelete(String statement, Object parameterObject);

	public List queryForList(String statement);

	public List queryForList(String statement, Object parameterObject);

	public boolean iisExists(String sql, Object obj);

}
