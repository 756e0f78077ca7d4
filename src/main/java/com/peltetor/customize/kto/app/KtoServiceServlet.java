/*
 * Routes every GET and POST to a handler method chosen by the pname request parameter, using
 * spGetChallenge when it is empty. The name must appear in MethodNames, and the method is then
 * found by reflection on the runtime class. Subclasses such as KtoAppService therefore provide the
 * handlers as public methods taking request and response. A name not in the list is ignored:
 * nothing is invoked and nothing is written.
 */
package com.peltetor.customize.kto.app;

import com.peltetor.common.util.StrUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class KtoServiceServlet extends HttpServlet {
	/**
	 * default serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of names that may be dispatched. Adding a handler needs both an entry here and a public
	 * method with that name and signature in the subclass.
	 */
	private static String[] MethodNames = {"spCreateChallenge", "spGetChallenge"};
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doController(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doController(request, response);
	}
	
	public void doController(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String pname = StrUtil.NVL(request.getParameter("pname"));
		// e.g. a plain request without pname is handled as spGetChallenge.
		if ("".equals(pname)) pname = "spGetChallenge";			
		
		boolean allowed = false;		
		if (MethodNames != null) {
			for (int i=0; i<MethodNames.length; i++) {
				if (pname.equals(MethodNames[i])) {
					allowed = true;
					break;
				}
			}
		}
		
		try {
			if (allowed) {
				Method method = getMethod(pname);
				// Exceptions from reflection and from the handler go to the container as a
				// ServletException, so the client gets an error status.
				if (method != null) method.invoke(this, request, response);
			}
		} catch (NoSuchMethodException nsme) {
			throw new ServletException(nsme);
		} catch (IllegalArgumentException iae) {
			throw new ServletException(iae);
		} catch (IllegalAccessException iae2) {
			throw new ServletException(iae2);
		} catch (InvocationTargetException ite) {
			// The handler's own exception is unwrapped so the container sees the real cause rather
			// than the reflection wrapper.
			throw new ServletException(ite.getCause());
		}		
	}
	
	/**
	 * Finds a public method by name with (HttpServletRequest, HttpServletResponse) parameters on
	 * the runtime class, and throws NoSuchMethodException when the subclass has none.
	 */
	private Method getMethod(String pname) throws NoSuchMethodException {
		HashMap<String, Method> methods = new HashMap<String, Method>();
				
		synchronized (methods) {
			Method method = methods.get(pname);
			if (method == null) {
				method = getClass().getMethod(pname, HttpServletRequest.class, HttpServletResponse.class);
				methods.put(pname, method);
			}
			return method;
		}		
	}

}
