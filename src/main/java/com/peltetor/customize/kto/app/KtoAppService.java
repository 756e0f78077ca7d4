/*
 * Supplies the two handlers that the parent servlet's dispatcher calls by name. Each handler
 * creates a fresh KtoAppLoginMgt and passes the request and response straight to it.
 */
package com.peltetor.customize.kto.app;

import com.peltetor.customize.kto.app.mgt.KtoAppLoginMgt;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class KtoAppService extends KtoServiceServlet {
	/**
	 * default serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 메인페이지 chllenge 생성
	 */
	public void spCreateChallenge(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Reached with pname=spCreateChallenge, and the public (request, response) signature is
		// what the parent's reflective lookup requires.
		KtoAppLoginMgt kto = new KtoAppLoginMgt();
		kto.CreateChallenge(request, response);
	}
	
	/**
	 * 로그인 페이지 chllenge 생성
	 */
	public void spGetChallenge(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Also the default handler when pname is empty.
		KtoAppLoginMgt kto = new KtoAppLoginMgt();
		kto.getChallenge(request, response);
	}
	
}
