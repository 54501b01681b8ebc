package com.dravotro.tools.hibernate;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * 用Hibernate HQL查询表格数据的DAO.
 * poName不为空时，sql为where条件，语句为"from poName po sql"；poName为空时，sql为整个"from ..."语句.
 */
public class ObjectDao {
	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * 合计总行数.
	 * @param poName PO类的全名或者""
	 * @param sql where条件或者整个语句
	 * @return 总行数
	 */
	public int countObjectBySql(String poName, String sql) {
		Session session = sessionFactory.openSession();
		try {
			Number count = (Number) session.createQuery("select count(*) " + getHql(poName, sql)).uniqueResult();
			return count.intValue();
		} finally {
			session.close();
		}
	}

	/**
	 * 分页查询.
	 * @param poName PO类的全名或者""
	 * @param sql where条件或者整个语句
	 * @param rowStart 开始行
	 * @param rowCount 行数
	 * @param orderField 排序，为空时不排序
	 * @return 当前页的数据
	 */
	@SuppressWarnings("unchecked")
	public List<Object> findBySql(String poName, String sql, int rowStart, int rowCount, String orderField) {
		String hql = getHql(poName, sql);
		if (StringUtils.isNotBlank(orderField)) {
			hql = new StringBuilder(hql).append(" order by ").append(orderField).toString();
		}
		Session session = sessionFactory.openSession();
		try {
			return session.createQuery(hql).setFirstResult(rowStart).setMaxResults(rowCount).list();
		} finally {
			session.close();
		}
	}

	private String getHql(String poName, String sql) {
		if (StringUtils.isEmpty(poName)) {
			return sql;
		}
		return new StringBuilder("from ").append(poName).append(" po ").append(sql).toString();
	}
}
