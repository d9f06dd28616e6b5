// Stand-in for the platform's shared library com.callaria.component.pagination (not available here).
package com.callaria.component.pagination.ibatis;

import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * An iBATIS DAO support whose template also gives paginated lists.
 */
public class PagedSqlMapClientDaoSupport extends SqlMapClientDaoSupport {

	public PagedSqlMapClientTemplate getPagedSqlMapClientTemplate() {
		return new PagedSqlMapClientTemplate(getSqlMapClientTemplate());
	}

	public static class PagedSqlMapClientTemplate {

		private final SqlMapClientTemplate template;

		PagedSqlMapClientTemplate(SqlMapClientTemplate template) {
			this.template = template;
		}

		/** the first page of iBATIS's own paginated list */
		@SuppressWarnings("deprecation")
		public List<?> queryForPaginatedList(final String statementName, final Object parameterObject, final int pageSize) {
			return template.execute(executor -> executor.queryForPaginatedList(statementName, parameterObject, pageSize));
		}
	}
}
