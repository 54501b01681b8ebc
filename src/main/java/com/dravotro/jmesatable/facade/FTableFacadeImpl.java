/*
 * jMesa table facade that passes the table id and the request straight to TableFacadeImpl and adds
 * nothing.
 */
package com.dravotro.jmesatable.facade;

import javax.servlet.http.HttpServletRequest;

import org.jmesa.facade.TableFacadeImpl;

/**
 * 所有表格使用的jMesa表格门面.
 */
public class FTableFacadeImpl extends TableFacadeImpl {

	public FTableFacadeImpl(String id, HttpServletRequest request) {
		super(id, request);
	}
}
